package com.cmcc.jx.ict.its.home.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.route.Location;
import app.route.PoiOverlay;
import backend.Backend;

/** The camera map as the home tab's 路况 tile opens it, against data.json's cameras. */
@RunWith(RobolectricTestRunner.class)
public class HomeTrafficCameraTest extends ServerTestSupport {

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@After
	public void clearLocation() {
		System.clearProperty("its.location");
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

	/** Taps the map at (x, y) as a finger would. */
	static void tap(MapView map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The map's centre in microdegrees (latitude, longitude), as the map saves it. */
	static int[] centre(MapView map) {
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		return new int[] { state.getInt("map_center_latitude_e6"), state.getInt("map_center_longitude_e6") };
	}

	static int resourceOf(Drawable marker) {
		return shadowOf(((BitmapDrawable) marker).getBitmap()).getCreatedFromResId();
	}

	private HomeTrafficCameraActivity openMap() throws InterruptedException {
		HomeTrafficCameraActivity activity = open(HomeTrafficCameraActivity.class, new Intent());
		return activity;
	}

	@Test
	public void camerasBecomeMarkersAndATapShowsTheCameraAndItsVideo() throws Exception {
		HomeTrafficCameraActivity activity = openMap();
		waitFor(() -> activity.cameraOverlay != null);
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		assertEquals(4, activity.cameraOverlay.size());

		// 八一大桥 stands where the map is centred (my location): its marker is just above the centre
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		assertEquals("八一大桥", ((TextView) onScreen(R.id.tv_camera_name)).getText().toString());
		assertEquals("南昌市青山湖区八一大桥东引桥", ((TextView) onScreen(R.id.tv_camera_addr)).getText().toString());
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.cameraOverlay.getItem(1).getMarker()));

		onScreen(R.id.btn_video).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeTrafficVideoActivity.class.getName(), video.getComponent().getClassName());
		ArrayList<Camera> cameras = video.getParcelableArrayListExtra("camera");
		assertEquals(4, cameras.size());
		assertEquals(1, video.getIntExtra("index", -1));
		assertEquals("滕王阁", cameras.get(2).getName());
		assertEquals(backend.cameras.pageUrl(2), cameras.get(2).getUrl());
	}
}
