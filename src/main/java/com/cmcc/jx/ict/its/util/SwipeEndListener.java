/*
 * Finishes a dismissal when the height collapse ends. It reports the dismissal to the callback,
 * then resets alpha, translation and height so the view can be shown again.
 */
package com.cmcc.jx.ict.its.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class SwipeEndListener extends AnimatorListenerAdapter {
	final SwipeDismissListener host;
	private final int originalHeight;
	private final ViewGroup.LayoutParams params;

	SwipeEndListener(SwipeDismissListener host, ViewGroup.LayoutParams params,int originalHeight) {
		this.host = host;
		this.params = params;
		this.originalHeight = originalHeight;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The callback runs before the reset, so it sees the view still translated, transparent
		// and collapsed.
		host.callback.onDismissed(host.view,host.token);

		host.view.setAlpha(1);
		host.view.setTranslationX(0);
		params.height = originalHeight;
		host.view.setLayoutParams(params);
	}
}
