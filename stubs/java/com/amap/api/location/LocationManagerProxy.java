package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's location manager (an online weather service):
 * getInstance makes one, requestWeatherUpdates(WEATHER_TYPE_LIVE, listener) asks for live
 * weather, destroy ends it. The weather is the system property {@code its.weather}
 * ("text,temperature", e.g. "晴,25"); unset, the answer carries error code 33 and no weather. It
 * comes on the main thread, half a second after the question, as the online service's answer
 * would after its round trip.
 */
public class LocationManagerProxy {

    private static final int ERROR_NO_WEATHER = 33;
    public static final int WEATHER_TYPE_LIVE = 1;
    private static final long ROUND_TRIP_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy();
    }

    public void requestWeatherUpdates(int type, final AMapLocalWeatherListener listener) {
        // Any other type, such as a forecast, gets no answer here; the SDK answers a forecast
        // request through onWeatherForecaseSearched.
        if (type != WEATHER_TYPE_LIVE) {
            return;
        }
        String setting = System.getProperty("its.weather");
        final AMapLocalWeatherLive live = setting == null || !setting.contains(",")
                ? new AMapLocalWeatherLive(new AMapLocException(ERROR_NO_WEATHER), null, null)
                : new AMapLocalWeatherLive(new AMapLocException(0), setting.split(",")[0].trim(), setting.split(",")[1].trim());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onWeatherLiveSearched(live);
            }
        }, ROUND_TRIP_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
