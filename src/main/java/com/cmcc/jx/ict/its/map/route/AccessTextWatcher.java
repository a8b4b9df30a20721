/*
 * Runs before each edit of the activity's accessEdit field and reads the application-wide shared
 * state. The waypoint stored there stays only while its text is left alone.
 */
package com.cmcc.jx.ict.its.map.route;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.jx.ict.its.ITSApplication;

/**
 * The waypoint field's watcher: a one-character edit of a picked waypoint clears it and drops the
 * picked colour, as StartPointWatcher does for the start. The waypoint doesn't gate the route
 * button.
 */
class AccessTextWatcher implements TextWatcher {
	final MapRouteActivity activity;

	AccessTextWatcher(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// count is how many characters the edit replaces. A backspace has count 1 and clears the
		// waypoint. Typing at the end has count 0, and replacing a selection of several characters
		// has count above 1; both keep the waypoint.
		if (ITSApplication.getSharedState(this.activity.getApplicationContext())
				.getWaypoint() != null && count == 1) {
			activity.accessEdit.setTextColor(Color.parseColor("#ff44454d"));
			ITSApplication.getSharedState(this.activity.getApplicationContext())
					.setWaypoint(null);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}
}
