package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK 2.x MKAddrInfo: a geocoding answer. type 1 is a reverse
 * geocode: geoPt is the point asked about, strAddr and addressComponents its address.
 */
public class MKAddrInfo {

    public int type;
    public GeoPoint geoPt;
    public String strAddr;
    public MKGeocoderAddressComponent addressComponents;
}
