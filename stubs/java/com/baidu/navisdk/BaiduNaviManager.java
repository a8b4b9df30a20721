package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (a navigation engine: none here).
 * Engine init always succeeds. Launching a navigation hands its start and end to
 * onJumpToNavigator in a Bundle (keys start_longitude, start_latitude, start_name, end_...),
 * which the app passes on to its navigator activity and so to BNavigator.init.
 */
public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface OnStartNavigationListener {

        void onJumpToDownloader();

        void onJumpToNavigator(Bundle bundle);
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** authListener: the SDK's key-check listener; the app passes null. */
    public void initEngine(Activity activity, String sdcardPath,
            BNaviEngineManager.NaviEngineInitListener listener, Object authListener) {
        listener.engineInitStart();
        listener.engineInitSuccess();
    }

    /**
     * calcMode, realNavi and roadCondition are ignored here and no route is planned; the SDK plans
     * the route with them before calling onJumpToNavigator.
     */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode,
            boolean realNavi, int roadCondition, OnStartNavigationListener listener) {
        Bundle bundle = new Bundle();
        bundle.putDouble("start_longitude", start.longitude);
        bundle.putDouble("start_latitude", start.latitude);
        bundle.putString("start_name", start.name);
        bundle.putDouble("end_longitude", end.longitude);
        bundle.putDouble("end_latitude", end.latitude);
        bundle.putString("end_name", end.name);
        listener.onJumpToNavigator(bundle);
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        return new MapGLSurfaceView(activity);
    }

    /** The stand-in shows no wait dialog while it plans, so there is none to close. */
    public void dismissWaitProgressDialog() {
    }
}
