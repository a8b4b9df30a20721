package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Stand-in for the Baidu navigation SDK's IBNavigatorListener. The stand-in BNavigator calls
 * notifyStartNav when guidance starts and onPageJump(1, null) when it ends; it has no location,
 * route, GPS, sensor or view-mode events to tell.
 */
public interface IBNavigatorListener {

    void notifyStartNav();

    void notifyLoacteData(LocData locData);

    void onYawingRequestSuccess();

    void onYawingRequestStart();

    void onPageJump(int jumpTiming, Object arg);

    void notifyViewModeChanged(int mode);

    void notifyGPSStatusData(int status);

    void notifySensorData(SensorData data);

    void notifyNmeaData(String nmea);
}
