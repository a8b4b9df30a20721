package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.Locale;

/**
 * Stand-in for the Baidu navigation SDK's BNavigator (turn-by-turn guidance: none here). init
 * makes a plain view: the guidance text "从 start 到 end，全程 N 公里" (from the Bundle that
 * BaiduNaviManager.launchNavigator made) above the map view. startNav tells the listener and
 * speaks the text; Back ends the guidance: the listener gets onPageJump(1, null).
 */
public class BNavigator {

    private static final int PAGE_JUMP_WHEN_GUIDE_END = 1;
    private static BNavigator instance;

    private IBNavigatorListener listener;
    private String guidance = "";

    public static BNavigator getInstance() {
        if (instance == null) {
            instance = new BNavigator();
        }
        return instance;
    }

    /** Ends the navigator; the next getInstance makes a new one. */
    public static void destory() {
        instance = null;
    }

    public android.view.View init(Activity activity, Bundle bundle, MapGLSurfaceView mapView) {
        float[] metres = new float[1];
        Location.distanceBetween(bundle.getDouble("start_latitude"), bundle.getDouble("start_longitude"),
                bundle.getDouble("end_latitude"), bundle.getDouble("end_longitude"), metres);
        guidance = String.format(Locale.US, "从%s到%s，全程%.1f公里", bundle.getString("start_name"),
                bundle.getString("end_name"), metres[0] / 1000);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(guidance);
        layout.addView(text);
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setListener(IBNavigatorListener listener) {
        this.listener = listener;
    }

    public void startNav() {
        if (listener != null) {
            listener.notifyStartNav();
        }
        BNavigatorTTSPlayer.playTTSText(guidance, 0);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    public void onBackPressed() {
        if (listener != null) {
            listener.onPageJump(PAGE_JUMP_WHEN_GUIDE_END, null);
        }
    }
}
