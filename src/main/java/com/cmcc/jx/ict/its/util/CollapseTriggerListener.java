/*
 * Starts the view's height collapse once the slide-out animation ends, by calling back into the
 * owning SwipeDismissListener.
 */
package com.cmcc.jx.ict.its.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CollapseTriggerListener extends AnimatorListenerAdapter {
	final SwipeDismissListener host;

	CollapseTriggerListener(SwipeDismissListener host) {
		this.host = host;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		host.collapse();
	}
}
