/*
 * Orders raw Map rows by working out both distances afresh on every comparison, using the
 * activity's current location and its calculateDistance.
 */
package com.cmcc.jx.ict.its.sale;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Comparator;
import java.util.Map;

import app.route.Location;

/**
 * 服务项目按与我的位置的距离由近到远（POI 为“经度,纬度”）；算不出距离的排在最后
 */
class DistanceComparator implements Comparator {
	final SaleServiceListActivity activity;

	DistanceComparator(SaleServiceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object a, Object b) {
		return Double.compare(distance((Map) a), distance((Map) b));
	}

	private double distance(Map item) {
		try {
			Location me = activity.locationInfo.getLocation();
			String[] poi = item.get("POI").toString().split(",");
			// poi[1] is the latitude and poi[0] the longitude, each scaled to integer
			// microdegrees; for example "116.5,28.5" gives GeoPoint(28500000, 116500000).
			GeoPoint store = new GeoPoint((int) (Double.valueOf(poi[1]) * 1E6), (int) (Double.valueOf(poi[0]) * 1E6));
			GeoPoint mine = new GeoPoint((int) (me.getLatitude() * 1E6), (int) (me.getLongitude() * 1E6));
			return activity.calculateDistance(mine, store);
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}
}
