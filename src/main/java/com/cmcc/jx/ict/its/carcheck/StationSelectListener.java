/*
 * Highlights the tapped station marker. It restores the previous selection's marker from
 * activity.placeholder, saves the tapped item's marker, swaps in the focus icon, and refreshes the
 * map view.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.widget.Toast;

import com.cmcc.jx.ict.its.R;
import app.route.OverlayTapListener;

/**
 * @description 检测站图标 的点击监听
 *
 */
class StationSelectListener implements OverlayTapListener {
	final CarCheckStationActivity activity;
	
	StationSelectListener(CarCheckStationActivity a) {
		activity = a;
	}
	
	@Override
	public void onTap(int i) {
		// An orderCount of -1 means nothing is selected yet, so there is no marker to restore.
		if(activity.orderCount != -1)
			activity.stationOverlay.getItem(activity.orderCount).setMarker(activity.placeholder);
		
		activity.orderCount = i;
		activity.placeholder = activity.stationOverlay.getItem(i).getMarker();

		activity.stationOverlay.getItem(i).setMarker(activity.getResources().getDrawable(R.drawable.icon_traffic_camera_fucos));
		activity.stationOverlay.updateItem(activity.stationOverlay.getItem(i));
		activity.mapView.refresh();

		// The toast shows the name of activity.stationLocation, which is read from the activity
		// and not from index i.
		Toast.makeText(activity.getApplicationContext(), String.valueOf(activity.stationLocation.getName()), Toast.LENGTH_LONG).show();
	}
}
