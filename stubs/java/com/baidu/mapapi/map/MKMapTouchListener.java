package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK 2.x MKMapTouchListener. The stand-in MapView calls onMapClick
 * for a tap that no overlay item takes; it tells no double or long clicks.
 */
public interface MKMapTouchListener {

    void onMapClick(GeoPoint point);

    void onMapDoubleClick(GeoPoint point);

    void onMapLongClick(GeoPoint point);
}
