package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's local-weather listener, kept under the name the app's code
 * uses: a(d_2) gets live weather, a(b_2) a forecast.
 */
public interface c_2 {

    void a(d_2 live);

    void a(b_2 forecast);
}
