package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's weather forecast (the app asks only for live weather, so
 * the stand-in makes none).
 */
public class AMapLocalWeatherForecast {
}
