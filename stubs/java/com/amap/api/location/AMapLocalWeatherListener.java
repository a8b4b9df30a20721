package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's local-weather listener: onWeatherLiveSearched gets live
 * weather, onWeatherForecaseSearched a forecast.
 */
public interface AMapLocalWeatherListener {

    void onWeatherLiveSearched(AMapLocalWeatherLive live);

    void onWeatherForecaseSearched(AMapLocalWeatherForecast forecast);
}
