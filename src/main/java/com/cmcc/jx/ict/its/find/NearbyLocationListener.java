/*
 * Receives location fixes. The first non-null fix creates the my-location overlay, places it and
 * animates the map there. Every non-null fix is also stored in the application's shared state as a
 * Location titled 我的位置.
 */
package com.cmcc.jx.ict.its.find;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.ITSApplication;

import app.route.Location;

class NearbyLocationListener implements BDLocationListener {
    final FindNearbyActivity activity;
    
    NearbyLocationListener(FindNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null)
            return;
        // The overlay exists only after the first fix. Later fixes skip this block and leave the
        // overlay where it was first placed.
        if (activity.myLocationOverlay == null) {
            activity.myLocationOverlay = new MyLocationOverlay(activity.mapView);
            LocationData locData = new LocationData();
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.direction = 2.0f;
            activity.myLocationOverlay.setData(locData);
            activity.mapView.getOverlays().add(activity.myLocationOverlay);
            activity.mapView.refresh();

            // 移动地图到该点
            activity.mapController.animateTo(new GeoPoint((int) (location.getLatitude() * 1e6),
                    (int) (location.getLongitude() * 1e6)));
        }
        // A new object is built for each fix and handed to the shared state.
        Location loc = new Location();
        loc.setTitle("我的位置");
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        ITSApplication.getSharedState(activity.getApplicationContext()).setMyLocation(loc);
    }

}
