/*
 * Drives the camera map screen against the in-process backend loaded from the data file. Each test
 * opens the activity and, where markers are needed, first waits for cameraOverlay to be set,
 * because the camera list arrives asynchronously. Tapping a marker opens a popup with the camera's
 * name and address, switches that marker to the focus icon and recentres the map; the popup's
 * video button starts the video screen with the whole list and the tapped index. The failure tests
 * replace or stop the server's camera-list route before opening, then check the toast, that no
 * overlay was built and that the loading dialog is gone. The its.location system property sets a
 * fixed location and is cleared after every test.
 */
package com.cmcc.jx.ict.its.home.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.route.Location;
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
		// A system property outlives the test, so leaving it set would move the starting centre in
		// every later test.
		System.clearProperty("its.location");
	}

	/** The picture a marker shows: an item without its own marker shows the overlay's, the camera icon. */
	static int resourceOf(Drawable marker) {
		// A null marker means the item uses the overlay's default, so it compares equal to an item
		// explicitly set back to the normal icon.
		if (marker == null) {
			return R.drawable.icon_traffic_camera;
		}
		// The cast means any marker the screen sets must be a BitmapDrawable; anything else fails
		// the test with a ClassCastException rather than an assertion.
		return shadowOf(((BitmapDrawable) marker).getBitmap()).getCreatedFromResId();
	}

	private HomeTrafficCameraActivity openMap() {
		return open(HomeTrafficCameraActivity.class, new Intent());
	}

	/** Opens the map with the server answering the camera list this way, and waits for the toast. */
	private void openAndExpect(Backend.Handler answer, String toast) throws Exception {
		// A null answer leaves the route untouched, for the case where the backend is stopped and
		// the request fails before any reply.
		if (answer != null) {
			backend.path("/ivhs/ajax_getCamInfo.action", answer);
		}
		HomeTrafficCameraActivity activity = openMap();
		assertToast(toast);
		// On every failure path no overlay may be built and the progress dialog must already be
		// dismissed.
		assertNull(activity.cameraOverlay);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void camerasBecomeMarkersAndATapShowsTheCameraAndItsVideo() throws Exception {
		HomeTrafficCameraActivity activity = openMap();
		// Reading the overlay before the list arrives would give null, so the wait has to come
		// before any size or marker check.
		waitFor(() -> activity.cameraOverlay != null);
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		// Four markers, one per camera in the data file.
		assertEquals(4, activity.cameraOverlay.size());

		// 八一大桥 stands where the map is centred (my location)
		tapMarker(map, 28.696712, 115.868988);
		assertEquals("八一大桥", ((TextView) onScreen(R.id.tv_camera_name)).getText().toString());
		assertEquals("南昌市青山湖区八一大桥东引桥", ((TextView) onScreen(R.id.tv_camera_addr)).getText().toString());
		// Item 1 is the camera just tapped; only its marker switches to the focus icon.
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.cameraOverlay.getItem(1).getMarker()));

		onScreen(R.id.btn_video).performClick();
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeTrafficVideoActivity.class.getName(), video.getComponent().getClassName());
		ArrayList<Camera> cameras = video.getParcelableArrayListExtra("camera");
		assertEquals(4, cameras.size());
		// The whole list is handed on, together with the tapped position, so the video screen can
		// page through all of the cameras and start at this one.
		assertEquals(1, video.getIntExtra("index", -1));
		assertEquals("滕王阁", cameras.get(2).getName());
		// Each camera's URL is the backend's page for its position, which the video tests rely on
		// when they follow the page's redirect.
		assertEquals(backend.cameras.pageUrl(2), cameras.get(2).getUrl());
	}

	@Test
	public void anotherMarkerTappedWhileThePopupShowsTakesTheHighlightAndClosingRestoresIt() throws Exception {
		HomeTrafficCameraActivity activity = openMap();
		waitFor(() -> activity.cameraOverlay != null);
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		// Lowers the zoom by one level before the taps; the zoom test shows that btn_zoomin is the
		// button that zooms out.
		click(activity, R.id.btn_zoomin);
		tapMarker(map, 28.696712, 115.868988);
		// The second tap comes while the first popup is still open, so the highlight must move
		// from item 1 to item 2 instead of being added.
		tapMarker(map, 28.682104, 115.887553);

		assertEquals("滕王阁", ((TextView) onScreen(R.id.tv_camera_name)).getText().toString());
		assertEquals(R.drawable.icon_traffic_camera, resourceOf(activity.cameraOverlay.getItem(1).getMarker()));
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.cameraOverlay.getItem(2).getMarker()));
		// The centre is read in microdegrees, so 28.682104 becomes 28682104; the map has moved
		// onto the second marker.
		assertArrayEquals(new int[] { 28682104, 115887553 }, centre(map));

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.dismiss();
		idle();
		// Dismissing the popup puts the normal icon back and resets selectedIndex to -1, the value
		// that means no marker is selected.
		assertEquals(R.drawable.icon_traffic_camera, resourceOf(activity.cameraOverlay.getItem(2).getMarker()));
		assertEquals(-1, activity.selectedIndex);
		// a later close (no marker selected) leaves the markers alone
		tapMarker(map, 28.682104, 115.887553);
		popup.dismiss();
		idle();
		assertEquals(R.drawable.icon_traffic_camera, resourceOf(activity.cameraOverlay.getItem(2).getMarker()));
	}

	@Test
	public void myLocationIsShownSharedAndCentredOn() throws Exception {
		// Given as latitude,longitude; the expected centre below is the same pair in microdegrees,
		// 28.71 giving 28710000.
		System.setProperty("its.location", "28.71,115.85");
		HomeTrafficCameraActivity activity = openMap();
		waitFor(() -> activity.cameraOverlay != null);
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		int overlays = 0;
		for (Overlay overlay : map.getOverlays()) {
			overlays += overlay instanceof MyLocationOverlay ? 1 : 0;
		}
		// Exactly one location overlay, so opening the screen adds no duplicate.
		assertEquals(1, overlays);
		assertArrayEquals(new int[] { 28710000, 115850000 }, centre(map));
		// stored crosswise in the shared state, as the centre button reads it back
		Location me = ITSApplication.getSharedState(RuntimeEnvironment.getApplication()).getLocation();
		assertEquals(115.85, me.getLatitude(), 1e-9);
		assertEquals(28.71, me.getLongitude(), 1e-9);

		tapMarker(map, 28.696712, 115.868988);
		// A marker tap recentres on the camera, so the centre button's effect further down can be
		// told apart.
		assertArrayEquals(new int[] { 28696712, 115868988 }, centre(map));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(activity, R.id.btn_loc_center);
		// btn_loc_center returns to the stored location, reading back the swapped pair into the
		// right order.
		assertArrayEquals(new int[] { 28710000, 115850000 }, centre(map));
	}

	@Test
	public void zoomStopsAtTheMapsLimitsWithAMessage() throws Exception {
		HomeTrafficCameraActivity activity = openMap();
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		// The map opens at level 14.
		assertEquals(14, map.getZoomLevel(), 0);
		// btn_zoomout carries the "+"
		for (int i = 0; i < 5; i++) {
			// Five steps from 14 reach 19, the top level, so the last click hits the limit.
			click(activity, R.id.btn_zoomout);
		}
		assertEquals(19, map.getZoomLevel(), 0);
		assertToast("已缩放至最大级别");
		// At the limit the button is disabled as well as the toast shown.
		assertFalse(activity.findViewById(R.id.btn_zoomout).isEnabled());

		click(activity, R.id.btn_zoomin);
		assertTrue(activity.findViewById(R.id.btn_zoomout).isEnabled());
		// After the one step down the level is 18, and fifteen steps reach 3, the lowest level.
		for (int i = 0; i < 15; i++) {
			click(activity, R.id.btn_zoomin);
		}
		assertEquals(3, map.getZoomLevel(), 0);
		assertToast("已缩小至最小级别");
		assertFalse(activity.findViewById(R.id.btn_zoomin).isEnabled());
		click(activity, R.id.btn_zoomout);
		assertTrue(activity.findViewById(R.id.btn_zoomin).isEnabled());

		click(activity, R.id.iv_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyCameraListIsSaidSo() throws Exception {
		// Emptying the backend's list makes the server answer with no cameras, which gets its own
		// message rather than the parse-error one.
		backend.cameras.cameras.clear();
		HomeTrafficCameraActivity activity = openMap();
		assertToast("摄像头列表为空!");
		assertNull(activity.cameraOverlay);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theServersMessageOrErrorCodeIsShown() throws Exception {
		// A result other than "0" shows the server's msg text as it stands; a bare HTTP 503 shows
		// the status code.
		openAndExpect(r -> Backend.Reply.json(new JSONObject().put("result", "1").put("msg", "监控平台维护中")), "监控平台维护中");
		openAndExpect(r -> Backend.Reply.status(503), "错误码：503");
	}

	@Test
	public void badDataOrNoNetworkIsShown() throws Exception {
		// A result of "0" with an empty List array is reported as a parse error, not with the
		// empty-list message that anEmptyCameraListIsSaidSo gets from the backend's own empty
		// answer.
		openAndExpect(r -> Backend.Reply.json(new JSONObject().put("result", "0").put("List", new JSONArray())), "解析数据发生异常！");
		// With the backend stopped the connection itself fails, which is why no handler is
		// installed for the second call.
		backend.stop();
		openAndExpect(null, "亲~您的网络状况貌似不太好！");
	}
}
