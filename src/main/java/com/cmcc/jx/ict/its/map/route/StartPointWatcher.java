/*
 * Works like EndPointWatcher, but for the start field. It enables the route button only when both
 * fields hold text. When a start already picked from the POI list is edited, it clears that start
 * from the shared RoutePlan.
 */
package com.cmcc.jx.ict.its.map.route;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.jx.ict.its.ITSApplication;
import app.route.Location;

class StartPointWatcher implements TextWatcher {
	final MapRouteActivity activity;

	StartPointWatcher(MapRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!activity.endEdit.getText().toString().equals("")
				&& !s.toString().equals("")) {
			activity.routeButton.setEnabled(true);
		} else {
			activity.routeButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		/**
		 * 在已经选过起点的状态下清空文字
		 */
		if (ITSApplication.getSharedState(this.activity.getApplicationContext())
				.getStart() != null && count == 1) {
			// Only a change that replaces exactly one character, such as one backspace, clears the
			// point; resetting the colour undoes the blue set on selection.
			activity.startEdit.setTextColor(Color.parseColor("#ff44454d"));
			ITSApplication.getSharedState(this.activity.getApplicationContext())
					.setStart((Location) null);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {

	}

}
