/*
 * Handles a tap in the departure-city popup by reading the tapped row's map from the booking
 * activity's stationList, storing its "departCityId" as the chosen departure city, showing its
 * "departCityName" in the start-city view, and dismissing the popup. The activity is reached
 * through the PopupCreateListener that built the popup.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class CityItemClickListener implements AdapterView.OnItemClickListener {

	final PopupCreateListener holder;

	CityItemClickListener(PopupCreateListener holder) {
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		HashMap<String, String> m = holder.a.stationList
				.get(position);
		holder.a.departCityId = m.get("departCityId");
		holder.a.startCityView.setText(m.get("departCityName"));
		holder.a.cityPopup.dismiss();
	}

}
