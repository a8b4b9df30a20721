/*
 * Builds the navigation screen from SDK singletons in a fixed order. It creates a map view first,
 * initialises the navigator with that view and the intent extras, makes the returned view the
 * content, and only then starts guidance. Voice prompts and route-plan callbacks go to small
 * listener objects that hold this activity. Lifecycle, configuration and Back events are forwarded
 * to the navigator and the map controller. onDestroy tears the navigator down and detaches the
 * route-plan observer.
 */
package com.cmcc.jx.ict.its.map.navi;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Turn-by-turn navigation. util.NavigatorStartListener starts it with the navigation Bundle that
 * the SDK hands over; the SDK's navigator view is its content, and its listeners close it when
 * the guidance ends.
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapGLSurfaceView mapView = BaiduNaviManager.getInstance().createNMapView(this);
		// The map view must already exist here, because init takes it together with the extras
		// Bundle and returns the view to show.
		View navigatorView = BNavigator.getInstance().init(this, getIntent().getExtras(), mapView);
		setContentView(navigatorView);
		BNavigator.getInstance().setListener(new NavigatorActivityListener(this));
		BNavigator.getInstance().startNav();
		BNTTSPlayer.initPlayer();
		BNavigatorTTSPlayer.setTTSPlayerListener(new TtsPlayerListener(this));
		// The planner is a singleton, so this observer, and the activity it holds, stay referenced
		// until onDestroy sets it back to null.
		BNRoutePlaner.getInstance().setObserver(
				new RoutePlanObserver(this, new OfflineDownloadListener(this)));
	}

	@Override
	protected void onResume() {
		BNavigator.getInstance().resume();
		super.onResume();
		BNMapController.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		BNavigator.getInstance().pause();
		super.onPause();
		BNMapController.getInstance().onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		BNavigator.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back never finishes the activity by itself; the navigator alone
		// decides what Back does.
		BNavigator.getInstance().onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The navigator is torn down before the observer is cleared and before the activity's own
		// destroy runs.
		BNavigator.destory();
		BNRoutePlaner.getInstance().setObserver(null);
		super.onDestroy();
	}
}
