/*
 * Handles a pick in the city chooser: it stores the chosen index and name on the main activity,
 * requests that area's stations with the activity passed as the reply receiver, then prompts and
 * closes the dialog.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.DialogInterface;

import com.cmcc.jx.ict.its.RequestType;

import app.net.HttpUtil;

class CarCheckAreaDialogListener implements
		DialogInterface.OnClickListener {

	private final String[] cityNames;
	final CarCheckMainActivity activity;

	CarCheckAreaDialogListener(CarCheckMainActivity activity,
			String[] cityNames) {
		this.activity = activity;
		this.cityNames = cityNames;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row, so cityNames must list the cities in the same order the dialog
		// shows them.
		String selectedCityName = cityNames[which];
		activity.selectedCityIndex = which;
		activity.cityText.setText(selectedCityName);

		String areaid = activity.getCityIdByName(selectedCityName);
		System.out.println("areaid:" + areaid);
		// The area id from the activity is appended to the request path.
		HttpUtil.sendGetUrl(
				"http://203.0.113.10:7809/",
				RequestType.THREAD_CARCHECK_GETSTATION, "carcheck/getall/" + areaid, "",
				false, 30000, activity);

		activity.cityText.setText(selectedCityName);
		activity.prompt(selectedCityName);
		dialog.dismiss();
	}

}
