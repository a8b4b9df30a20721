package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device: no positioning here). While
 * started it delivers a fix on the main thread at once and then every scan span, at the point that
 * the system property {@code its.location} ("lat,lon" in degrees) gives, else at 28.696712,
 * 115.868988, the map centre the app itself uses.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    /**
     * The context is unused here; the SDK's client binds its location service with it.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(single);
    }

    /** Asks for one more fix now: 0 when it is on its way, 1 when the client is not started. */
    public int requestLocation() {
        // Never 2 or 6 here: the SDK also answers 2 when no listener is registered and 6 when
        // requests come too close together.
        if (!started) {
            return 1;
        }
        handler.post(single);
        return 0;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        double latitude = 28.696712;
        double longitude = 115.868988;
        String setting = System.getProperty("its.location");
        if (setting != null && setting.contains(",")) {
            latitude = Double.parseDouble(setting.split(",")[0].trim());
            longitude = Double.parseDouble(setting.split(",")[1].trim());
        }
        BDLocation fix = new BDLocation(latitude, longitude);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
