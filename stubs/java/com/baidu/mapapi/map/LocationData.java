package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK 2.x LocationData: the position MyLocationOverlay shows, in
 * degrees, and the heading.
 */
public class LocationData {

    public double latitude;
    public double longitude;
    public float direction;
}
