package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK 2.x MKPoiInfo: one place found.
 */
public class MKPoiInfo {

    public String name;
    public String address;
    public GeoPoint pt;
}
