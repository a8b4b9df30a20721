/*
 * On every animation frame, copies the animator's current integer value into the shared layout
 * params as the height and reapplies them to the host's view.
 */
package com.cmcc.jx.ict.its.util;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SwipeDismissListener host;
	private final ViewGroup.LayoutParams params;

	HeightUpdateListener(SwipeDismissListener host,
			ViewGroup.LayoutParams params) {
		this.host = host;
		this.params = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		params.height = (Integer) valueAnimator.getAnimatedValue();
		// Setting the params again requests a new layout, which makes the changed height take
		// effect.
		host.view.setLayoutParams(params);
	}
}
