/*
 * Receives location fixes and records them in two places. The detail activity's locationData is
 * created on the first fix and then overwritten, and the app-wide RoutePlan gets a Location titled
 * 我的位置.
 */
package com.cmcc.jx.ict.its.sale;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.cmcc.jx.ict.its.ITSApplication;

import app.route.Location;
import app.route.RoutePlan;

class DetailLocationListener implements BDLocationListener {

	final SaleServiceDetailActivity activity;

	DetailLocationListener(SaleServiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// A null fix leaves both stored positions unchanged.
		if (location == null)
			return;

		if (activity.locationData == null) {
			activity.locationData = new LocationData();
		}
		activity.locationData.latitude = location.getLatitude();
		activity.locationData.longitude = location.getLongitude();
		// Direction is a fixed 2.0f, not taken from the fix.
		activity.locationData.direction = 2.0f;

		Location startLocation = new Location();
		startLocation.setTitle("我的位置");
		startLocation.setLatitude(location.getLatitude());
		startLocation.setLongitude(location.getLongitude());
		// The shared RoutePlan is fetched on every fix, and its stored location is replaced each
		// time.
		RoutePlan appState =ITSApplication.getSharedState(activity.getApplicationContext());
		appState.setMyLocation(startLocation);

	}

}
