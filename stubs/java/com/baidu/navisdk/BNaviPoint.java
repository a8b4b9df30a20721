package com.baidu.navisdk;

/**
 * Stand-in for the Baidu navigation SDK's BNaviPoint: a start or end of a navigation, longitude
 * and latitude in degrees, and a name.
 */
public class BNaviPoint {

    final double longitude;
    final double latitude;
    final String name;

    public BNaviPoint(double longitude, double latitude, String name) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }
}
