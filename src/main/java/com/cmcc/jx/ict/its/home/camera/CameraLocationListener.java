/*
 * Receives location fixes for the camera map screen. On the first fix it adds a my-location marker
 * and pans the map there. On every fix it stores the position in the application's shared state,
 * where the map's locate button reads it back.
 */
package com.cmcc.jx.ict.its.home.camera;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.ITSApplication;

import app.route.Location;

class CameraLocationListener implements BDLocationListener {
  final HomeTrafficCameraActivity activity;
  
  CameraLocationListener(HomeTrafficCameraActivity camera) {
    super();
    activity=camera;
  }

  @Override
  public void onReceiveLocation(BDLocation pos) {
    // A null fix is ignored, leaving both the map and the shared location unchanged.
    if(pos!=null){
      Location location=new Location();
      location.setTitle("我的位置");
      location.setLatitude(pos.getLongitude());
      location.setLongitude(pos.getLatitude());
      // 定位后首次移动到用户当前位置
      if (activity.myLocationOverlay == null) {
        activity.myLocationOverlay = new MyLocationOverlay(activity.mapView);
        LocationData locationData = new LocationData();
        locationData.latitude = pos.getLatitude();
        locationData.longitude = pos.getLongitude();
        locationData.direction = 2.0f;
        activity.myLocationOverlay.setData(locationData);
        activity.mapView.getOverlays().add(activity.myLocationOverlay);
        activity.mapView.refresh();
        // GeoPoint takes integer microdegrees: a latitude of 28.5 becomes 28500000, and anything
        // past the sixth decimal is truncated.
        GeoPoint point = new GeoPoint((int) (pos.getLatitude() * 1e6),
                (int) (pos.getLongitude() * 1e6));
        activity.mapController.animateTo(point);
      }
      ITSApplication.getSharedState(activity.getApplicationContext()).setLocation(location);
    }
  }
}
