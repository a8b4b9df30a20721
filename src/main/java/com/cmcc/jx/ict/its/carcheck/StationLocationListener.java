/*
 * Receives location fixes and stores the latest coordinates in the station activity's
 * LocationData, which is created on the first fix. It also adds a Location titled "my position" to
 * the application's shared state on every fix.
 */
package com.cmcc.jx.ict.its.carcheck;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.cmcc.jx.ict.its.ITSApplication;
import app.route.Location;

/**
 * @description 检测站页面的定位监听类
 *
 */
class StationLocationListener implements BDLocationListener{
	final CarCheckStationActivity activity;
	
	StationLocationListener(CarCheckStationActivity a) {
		activity = a;
	}

	@Override
	public void onReceiveLocation(BDLocation location){
		// A null fix is ignored, so the last stored position stays in place.
		if (location == null)
			return;

		if(activity.locationData == null)
			activity.locationData = new LocationData();
		
		activity.locationData.latitude = location.getLatitude();
		activity.locationData.longitude = location.getLongitude();
		// direction is set to a fixed 2.0f, not to a value taken from the fix.
		activity.locationData.direction = 2.0f;

		// 获取当前用户的经纬度
		Location lo = new Location();
		lo.setTitle("我的位置");
		lo.setLatitude(location.getLatitude());
		lo.setLongitude(location.getLongitude());
		
		ITSApplication.getSharedState(activity.getApplicationContext()).addLocation(lo);
	}
}
