package com.cmcc.jx.ict.its.home.camera;

import static com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraTest.centre;
import static com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraTest.resourceOf;
import static com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The video screen, opened as the camera map's "视频" button opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTrafficVideoTest extends ServerTestSupport {

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	/** The camera list as the camera map hands it on: the server's list, in its order. */
	private ArrayList<Camera> cameras() throws Exception {
		ArrayList<Camera> cameras = new ArrayList<Camera>();
		for (int i = 0; i < backend.cameras.cameras.size(); i++) {
			JSONObject seed = backend.cameras.cameras.get(i);
			Camera camera = new Camera();
			camera.setIndex(i);
			camera.setUrl(backend.cameras.pageUrl(i));
			camera.setLatitude(seed.getDouble("lat"));
			camera.setLongitude(seed.getDouble("lon"));
			camera.setAddress(seed.getString("address"));
			camera.setName(seed.getString("name"));
			cameras.add(camera);
		}
		return cameras;
	}

	private HomeTrafficVideoActivity openVideo(int index) throws Exception {
		return open(HomeTrafficVideoActivity.class,
				new Intent().putExtra("camera", cameras()).putExtra("index", index));
	}

	/** Draws the screen frame by frame for a second, as the display would while the pager scrolls. */
	static void frames(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(new Canvas(bitmap));
		}
	}

	private static int[] microdegrees(Camera camera) {
		return new int[] { (int) (camera.getLatitude() * 1e6), (int) (camera.getLongitude() * 1e6) };
	}

	@Test
	public void pagesFollowTheMarkersAndTheMarkersThePages() throws Exception {
		HomeTrafficVideoActivity activity = openVideo(2);
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_video);
		MapView map = (MapView) activity.findViewById(R.id.map_traffic_camera);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.overlay.getItem(2).getMarker()));
		assertArrayEquals(microdegrees(cameras().get(2)), centre(map));

		// the pager scrolls there frame by frame
		pager.setCurrentItem(3);
		frames(activity);
		assertEquals(R.drawable.icon_traffic_camera, resourceOf(activity.overlay.getItem(2).getMarker()));
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.overlay.getItem(3).getMarker()));
		assertArrayEquals(microdegrees(cameras().get(3)), centre(map));

		// 滕王阁's marker, above the map's centre once the map is back on it
		int[] second = microdegrees(cameras().get(1));
		tap(map, map.getWidth() / 2f + (float) ((second[1] - centre(map)[1]) / 1e6 * 256 * Math.pow(2, map.getZoomLevel()) / 360),
				map.getHeight() / 2f - (float) ((second[0] - centre(map)[0]) / 1e6 * 256 * Math.pow(2, map.getZoomLevel()) / 360) - 5);
		frames(activity);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.overlay.getItem(1).getMarker()));
	}
}
