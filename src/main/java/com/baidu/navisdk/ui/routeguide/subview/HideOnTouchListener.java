/*
 * Touch handler that hides the host's popup on any touch and returns false, so the event still
 * goes on to the view's normal handling.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
	
	final SubViewHost owner;
	
	HideOnTouchListener(SubViewHost owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		owner.popupView.setVisibility(View.GONE);
		return false;
	}
}
