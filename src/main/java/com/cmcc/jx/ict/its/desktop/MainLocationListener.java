/*
 * Receives each location fix and stores it as the shared my-location. It then asks the main
 * screen's search to reverse-geocode the fix, which yields the city.
 */
package com.cmcc.jx.ict.its.desktop;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.ITSApplication;

import app.route.Location;

class MainLocationListener implements BDLocationListener {
	MainLocationListener(DesktopMainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	final DesktopMainActivity mainActivity;

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			Location loc = new Location();
			loc.setTitle("我的位置");
			loc.setLongitude(location.getLongitude());
			loc.setLatitude(location.getLatitude());
			ITSApplication.getSharedState(this.mainActivity.getApplicationContext()).setMyLocation(loc);
			// GeoPoint takes integer microdegrees, so a latitude of 28.682 becomes 28682000; the
			// cast truncates toward zero.
			this.mainActivity.mkSearch.reverseGeocode(new GeoPoint(
					(int) (location.getLatitude() * 1000000.0D),
					(int) (location.getLongitude() * 1000000.0D)));
		}

	}

}
