/*
 * Sizes the indicator layout once its width is known, making its height a third of its width less
 * 30 density-scaled pixels.
 */
package com.cmcc.jx.ict.its.home;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cmcc.jx.ict.its.util.DisplayUtil;

class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final HomeFragment fragment;
	
	private final LinearLayout layout;
	
	IndicatorLayoutListener(HomeFragment homeFragment, LinearLayout indicatorLayout) {
		
		this.fragment = homeFragment;
		this.layout = indicatorLayout;
		
	}

	@Override
	public void onGlobalLayout() {
		int width = layout.getWidth();
		// Before the first layout the width is still zero, so it waits for a later pass.
		if (width <= 0) {
			return;
		}
		// Sized once: new LayoutParams ask for another layout, which would call this again.
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		float density = DisplayUtil.getDensity(fragment.getActivity());
		// Example: a width of 1080 at density 3 gives (1080 - 90) / 3 = 330 pixels tall.
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) ((width - 30.0F * density) / 3.0F)));
	}
	
}
