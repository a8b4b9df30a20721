package com.cmcc.jx.ict.its.carcheck;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting the finger from the city field opens the city chooser.
 */
class CarCheckMainTouchListener implements View.OnTouchListener {

	final CarCheckMainActivity activity;

	CarCheckMainTouchListener(CarCheckMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.showCityDialog();
		}

		// Returning true consumes the event, so the view's own touch handling never runs.
		return true;
	}
}
