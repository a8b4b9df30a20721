package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanObserver, which sends the user to download
 * offline data that route planning lacks. The stand-in plans without offline data, so it never
 * does.
 */
public class RoutePlanObserver {

    public interface IJumpToDownloadListener {

        void onJumpToDownloadOfflineData();
    }

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
    }
}
