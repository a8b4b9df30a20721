package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's location manager (an online weather service), kept under
 * the names the app's code uses: a(Activity) makes one, a(1, listener) asks for live weather,
 * a() ends it. The weather is the system property {@code its.weather} ("text,temperature", e.g.
 * "晴,25"); unset, the answer carries error code 33 and no weather. It comes on the main thread,
 * half a second after the question, as the online service's answer would after its round trip.
 */
public class f_2 {

    private static final int ERROR_NO_WEATHER = 33;
    private static final int WEATHER_TYPE_LIVE = 1;
    private static final long ROUND_TRIP_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static f_2 a(Activity activity) {
        return new f_2();
    }

    public void a(int type, final c_2 listener) {
        if (type != WEATHER_TYPE_LIVE) {
            return;
        }
        String setting = System.getProperty("its.weather");
        final d_2 live = setting == null || !setting.contains(",")
                ? new d_2(new AMapLocException(ERROR_NO_WEATHER), null, null)
                : new d_2(new AMapLocException(0), setting.split(",")[0].trim(), setting.split(",")[1].trim());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.a(live);
            }
        }, ROUND_TRIP_MS);
    }

    public void a() {
        handler.removeCallbacksAndMessages(null);
    }
}
