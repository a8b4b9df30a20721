/*
 * Tests the nearby map opened from the find tab's tile. Until the first location fix arrives, each
 * layer box and the centre button only show the LOCATING toast. After the fix, the camera layer
 * loads by itself, while parking and petrol load when their boxes are checked. Each layer is one
 * overlay on the MapView. Tests tap markers by coordinate, read popup texts and marker drawables,
 * and follow the popup buttons into the video and route screens, which are fed through the shared
 * RoutePlan. The position comes from the its.location property, which FindTestSupport clears after
 * each test.
 */
package com.cmcc.jx.ict.its.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.camera.Camera;
import com.cmcc.jx.ict.its.home.camera.HomeTrafficVideoActivity;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The nearby map as the find tab's 周边 tile opens it: cameras, parking, petrol, my location. */
@RunWith(RobolectricTestRunner.class)
public class FindNearbyTest extends FindTestSupport {
	static final String LOCATING = "正在确定您的地理位置。。请稍后";

	/** The nearby map once its camera list is in (it asks for it as it opens). */
	private FindNearbyActivity nearby() throws InterruptedException {
		// The screen asks for the camera list as it opens, so a non-null cameraOverlay means the
		// reply has been handled.
		FindNearbyActivity a = fromTile(R.id.layout_nearby, FindNearbyActivity.class);
		waitFor(() -> a.cameraOverlay != null);
		return a;
	}

	private static MapView map(FindNearbyActivity a) {
		return (MapView) a.findViewById(R.id.map_traffic_camera);
	}

	/**
	 * Counts by identity, so a layer added twice counts 2 and a removed layer counts 0.
	 */
	private static int count(FindNearbyActivity a, Overlay overlay) {
		int n = 0;
		for (Overlay o : map(a).getOverlays()) {
			n += o == overlay ? 1 : 0;
		}
		return n;
	}

	@Test
	public void layersWaitForMyPosition() throws Exception {
		// shown and resumed, before its first location fix has come
		FindNearbyActivity a = Robolectric.buildActivity(FindNearbyActivity.class, tileIntent(R.id.layout_nearby))
				.create().start().resume().get();
		// No fix has arrived yet, so the shared plan still has no destination.
		assertNull(plan.getDestination());
		a.findViewById(R.id.cb_parklot).performClick();
		assertEquals(LOCATING, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.cb_gas_station).performClick();
		assertEquals(LOCATING, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.findViewById(R.id.btn_loc_center).performClick();
		assertEquals(LOCATING, ShadowToast.getTextOfLatestToast());
		assertNull(a.parklotOverlay);
		assertNull(a.gasOverlay);

		// the first fix: my position on the map and in the shared plan
		idle();
		assertEquals("我的位置", plan.getDestination().getTitle());
		// Compared within 1e-9, so the fix must reach the plan without rounding.
		assertEquals(28.696712, plan.getDestination().getLatitude(), 1e-9);
		assertEquals(115.868988, plan.getDestination().getLongitude(), 1e-9);
		assertEquals(1, count(a, a.myLocationOverlay));
		waitFor(() -> a.cameraOverlay != null);
	}

	@Test
	public void camerasAreMarkersWhoseVideoOpens() throws Exception {
		// Set before opening, because the screen reads its position as it starts.
		System.setProperty("its.location", "28.690000,115.868988");
		FindNearbyActivity a = nearby();
		MapView map = map(a);
		// data.json has four cameras; the layer box is checked and the layer is on the map once.
		assertEquals(4, a.cameraOverlay.size());
		assertTrue(((CheckBox) a.findViewById(R.id.cb_video)).isChecked());
		assertEquals(1, count(a, a.cameraOverlay));

		// 滕王阁
		tapMarker(map, 28.682104, 115.887553);
		assertEquals("滕王阁", onScreenText(R.id.tv_camera_name));
		// The tapped marker gets the focus drawable. Index 2 is this camera's place in the
		// overlay, and the same index is passed to the video screen.
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(a.cameraOverlay.getItem(2).getMarker()));
		// centre gives the latitude in millionths of a degree, so 28.682104 becomes 28682104; the
		// map has moved to the tapped camera.
		assertEquals(28682104, centre(map)[0]);

		onScreen(R.id.btn_video).performClick();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeTrafficVideoActivity.class.getName(), video.getComponent().getClassName());
		ArrayList<Camera> cameras = video.getParcelableArrayListExtra("camera");
		assertEquals(4, cameras.size());
		assertEquals(2, video.getIntExtra("index", -1));

		// another camera while the popup shows: 八一广场 highlighted instead
		tapMarker(map, 28.683856, 115.905378);
		assertEquals("八一广场", onScreenText(R.id.tv_camera_name));
		// 0 means the marker was reset to the layer default, so only one camera is highlighted at
		// a time.
		assertEquals(0, resourceOf(a.cameraOverlay.getItem(2).getMarker()));
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(a.cameraOverlay.getItem(0).getMarker()));

		// closing the popup gives the marker back
		a.cameraPopup.dismiss();
		idle();
		// Dismissing the popup clears the highlight and sets selectedIndex to -1, meaning no
		// camera is selected.
		assertEquals(0, resourceOf(a.cameraOverlay.getItem(0).getMarker()));
		assertEquals(-1, a.selectedIndex);

		// centre on me
		a.findViewById(R.id.btn_loc_center).performClick();
		// Centring returns to the its.location latitude: 28.690000 becomes 28690000.
		assertEquals(28690000, centre(map)[0]);

		// the layer goes off and on without asking again
		backend.cameras.cameras.clear();
		a.findViewById(R.id.cb_video).performClick();
		assertEquals(0, count(a, a.cameraOverlay));
		a.findViewById(R.id.cb_video).performClick();
		idle();
		assertEquals(1, count(a, a.cameraOverlay));
		assertEquals(4, a.cameraOverlay.size());
	}

	@Test
	public void anEmptyCameraListIsTold() throws Exception {
		// Emptied before opening, so the first camera request gets an empty list; the box stays
		// unchecked and no overlay is made.
		backend.cameras.cameras.clear();
		FindNearbyActivity a = fromTile(R.id.layout_nearby, FindNearbyActivity.class);
		assertToast("摄像头列表为空!");
		assertFalse(((CheckBox) a.findViewById(R.id.cb_video)).isChecked());
		assertNull(a.cameraOverlay);
	}

	@Test
	public void parkingLotsNearMeByPlacesLeft() throws Exception {
		FindNearbyActivity a = nearby();
		a.findViewById(R.id.cb_parklot).performClick();
		waitFor(() -> a.parklotOverlay != null);
		// five lots within 5 km; the airport's is farther
		assertEquals(5, a.parklotOverlay.size());
		assertTrue(((CheckBox) a.findViewById(R.id.cb_parklot)).isChecked());
		// Rows are found by name instead of by position; a name that is missing leaves its index
		// at -1.
		int full = -1, few = -1, many = -1;
		for (int i = 0; i < a.parklotList.size(); i++) {
			String name = a.parklotList.get(i).getName();
			full = name.equals("中山路百货停车场") ? i : full;
			few = name.equals("滕王阁停车场") ? i : few;
			many = name.equals("秋水广场停车场") ? i : many;
		}
		// Red, yellow and the plain marker go with a full lot, a lot with few places left and a
		// lot with many, using each lot's numbers in data.json.
		assertEquals(R.drawable.icon_navi_poi_parking_red, resourceOf(a.parklotOverlay.getItem(full).getMarker()));
		assertEquals(R.drawable.icon_navi_poi_parking_yellow, resourceOf(a.parklotOverlay.getItem(few).getMarker()));
		assertEquals(R.drawable.icon_navi_poi_parking, resourceOf(a.parklotOverlay.getItem(many).getMarker()));

		tapMarker(map(a), 28.687680, 115.882660);
		assertEquals("滕王阁停车场", onScreenText(R.id.tv_name));
		assertEquals("80", onScreenText(R.id.total_num));
		assertEquals("12", onScreenText(R.id.residue_num));
		// Selecting the lot turns its marker blue in place of yellow.
		assertEquals(R.drawable.icon_navi_poi_parking_blue, resourceOf(a.parklotOverlay.getItem(few).getMarker()));

		// Setting the route end stores the lot in the plan and opens MapRouteActivity.
		onScreen(R.id.tv_route_end).performClick();
		assertEquals("滕王阁停车场", plan.getEnd().getTitle());
		assertEquals(28.687680, plan.getEnd().getLatitude(), 1e-6);
		assertEquals(115.882660, plan.getEnd().getLongitude(), 1e-6);
		assertEquals(MapRouteActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void petrolStationsNearMe() throws Exception {
		FindNearbyActivity a = nearby();
		a.findViewById(R.id.cb_gas_station).performClick();
		// Waits until the overlay is on the map, not merely created, because the stations arrive
		// page after page.
		waitFor(() -> count(a, a.gasOverlay) > 0);
		// the four Nanchang stations, page after page, on the map once
		assertEquals(4, a.gasOverlay.size());
		assertEquals(1, count(a, a.gasOverlay));

		tapMarker(map(a), 28.694820, 115.855470);
		assertEquals("中国石化红谷滩加油站", onScreenText(R.id.tv_name));
		assertEquals("南昌市红谷滩区赣江中大道", onScreenText(R.id.tv_addr));

		onScreen(R.id.tv_gas_route_start).performClick();
		assertEquals("中国石化红谷滩加油站", plan.getStart().getTitle());
		assertEquals(28.694820, plan.getStart().getLatitude(), 1e-6);
		assertEquals(MapRouteActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Unchecking the box removes the layer from the map.
		a.findViewById(R.id.cb_gas_station).performClick();
		assertEquals(0, count(a, a.gasOverlay));
	}

	@Test
	public void noParkingOrPetrolNearbyIsTold() throws Exception {
		// 吉安: far from every lot and station
		System.setProperty("its.location", "27.113000,114.992000");
		FindNearbyActivity a = nearby();
		// Both searches come back empty, each with its own toast, and no overlay is created.
		a.findViewById(R.id.cb_parklot).performClick();
		assertToast("停车场列表为空!");
		a.findViewById(R.id.cb_gas_station).performClick();
		assertToast("获取失败！");
		assertNull(a.parklotOverlay);
		assertNull(a.gasOverlay);
	}

	@Test
	public void zoomStopsAtItsLimits() throws Exception {
		FindNearbyActivity a = nearby();
		// from 16 up to 19
		for (int i = 0; i < 3; i++) {
			// In this code btn_zoomout raises the zoom level and btn_zoomin lowers it, one level
			// per press.
			a.findViewById(R.id.btn_zoomout).performClick();
		}
		assertEquals(19, map(a).getZoomLevel(), 0);
		// At the top level the button is disabled and the limit toast shows.
		assertFalse(a.findViewById(R.id.btn_zoomout).isEnabled());
		assertEquals("已缩放至最大级别", ShadowToast.getTextOfLatestToast());
		// down to 3
		for (int i = 0; i < 16; i++) {
			a.findViewById(R.id.btn_zoomin).performClick();
		}
		assertEquals(3, map(a).getZoomLevel(), 0);
		assertTrue(a.findViewById(R.id.btn_zoomout).isEnabled());
		assertFalse(a.findViewById(R.id.btn_zoomin).isEnabled());
		assertEquals("已缩小至最小级别", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}
}
