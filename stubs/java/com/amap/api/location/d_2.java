package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's live weather, kept under the names the app's code uses:
 * a() the error, b() the weather text, c() the temperature.
 */
public class d_2 {

    private final AMapLocException error;
    private final String weather;
    private final String temperature;

    d_2(AMapLocException error, String weather, String temperature) {
        this.error = error;
        this.weather = weather;
        this.temperature = temperature;
    }

    public AMapLocException a() {
        return error;
    }

    public String b() {
        return weather;
    }

    public String c() {
        return temperature;
    }
}
