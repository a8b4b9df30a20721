package com.cmcc.jx.ict.its.find;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.baidu.mapapi.map.MapView;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.ServerTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.route.RoutePlan;
import backend.Backend;

/**
 * The find tab's screens against the replacement server seeded with data.json, opened through the
 * tab's tiles with FindFragment hosted as the main screen hosts it.
 */
public abstract class FindTestSupport extends ServerTestSupport {
	protected RoutePlan plan;

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	/** No position known yet, no route points: as the app starts. */
	@Before
	public void freshPlan() {
		plan = ITSApplication.getSharedState(RuntimeEnvironment.getApplication());
		plan.setMyLocation(null);
		plan.setStart(null);
		plan.setEnd(null);
	}

	@After
	public void clearLocation() {
		System.clearProperty("its.location");
	}

	/** The find tab in a FragmentActivity, laid out. */
	public static FragmentActivity findTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commit();
		idle();
		return host;
	}

	/** Clicks the find tab's tile: the Intent it starts a screen with. */
	public static Intent tileIntent(int tile) {
		FragmentActivity host = findTab();
		host.findViewById(tile).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	/** Clicks the find tab's tile and opens the screen it starts, with the Intent it starts it with. */
	public static <T extends android.app.Activity> T fromTile(int tile, Class<T> screen) {
		Intent intent = tileIntent(tile);
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(intent.getComponent().getClassName());
		}
		return open(screen, intent);
	}

	/** A finger's tap on the view: it clicks only when the view takes clicks. */
	public static void tap(View view) {
		tap(view, 1, 1);
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The map's centre in microdegrees (latitude, longitude), as the map saves it. */
	static int[] centre(MapView map) {
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		return new int[] { state.getInt("map_center_latitude_e6"), state.getInt("map_center_longitude_e6") };
	}

	/** Taps the map just above this point, where a marker standing on it is drawn. */
	static void tapMarker(MapView map, double latitude, double longitude) {
		int[] centre = centre(map);
		double scale = 256 * Math.pow(2, map.getZoomLevel()) / 360;
		tap(map, (float) (map.getWidth() / 2.0 + (longitude * 1E6 - centre[1]) / 1E6 * scale),
				(float) (map.getHeight() / 2.0 - (latitude * 1E6 - centre[0]) / 1E6 * scale) - 5);
	}

	/** The view with this id in any window on screen: the activity's or a popup's. */
	static View onScreen(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View view = windows.getRootView(name).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	static String onScreenText(int id) {
		return ((android.widget.TextView) onScreen(id)).getText().toString();
	}

	/** The drawable resource of a marker; 0 for none (the layer's default). */
	static int resourceOf(Drawable marker) {
		return marker == null ? 0 : shadowOf(((BitmapDrawable) marker).getBitmap()).getCreatedFromResId();
	}
}
