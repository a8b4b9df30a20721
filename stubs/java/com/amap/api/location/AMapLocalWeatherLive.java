package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's live weather: the error, the weather text and the
 * temperature.
 */
public class AMapLocalWeatherLive {

    private final AMapLocException error;
    private final String weather;
    private final String temperature;

    AMapLocalWeatherLive(AMapLocException error, String weather, String temperature) {
        this.error = error;
        this.weather = weather;
        this.temperature = temperature;
    }

    public AMapLocException getAMapException() {
        return error;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
