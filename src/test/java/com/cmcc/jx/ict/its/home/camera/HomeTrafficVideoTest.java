/*
 * Opens the video screen with the Intent the camera map builds, the full camera list plus a
 * starting index, and checks that the pager and the map's markers follow each other. Each pager
 * page holds a WebView that loads the camera's page; the screen's WebViewClient intercepts the
 * page's redirect to a PEM address and plays it in the page's video view, while any other address
 * raises an error dialog. Native graphics mode lets the tests draw real frames and read pixels
 * back from a video surface. The helpers rebuild the camera list from the backend, advance the
 * display frame by frame, convert coordinates to microdegrees, find a page by the URL its WebView
 * loaded, and fetch the redirect target over HTTP.
 */
package com.cmcc.jx.ict.its.home.camera;

import static com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraTest.resourceOf;
import static dorvaza.pem.sdk.PEMVideoViewTest.surface;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mapapi.map.MapView;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import dorvaza.pem.sdk.PEMVideoView;
import libpemsdk.ShadowPEMSDK;

/** The video screen, opened as the camera map's "视频" button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTrafficVideoTest extends ServerTestSupport {

	@Override
	protected JSONObject data() throws Exception {
		// Uses the same data file as the camera map test, so the list built below matches what the
		// map would hand on.
		return Backend.load(Backend.DATA_FILE);
	}

	/** The camera list as the camera map hands it on: the server's list, in its order. */
	private ArrayList<Camera> cameras() throws Exception {
		ArrayList<Camera> cameras = new ArrayList<Camera>();
		for (int i = 0; i < backend.cameras.cameras.size(); i++) {
			JSONObject seed = backend.cameras.cameras.get(i);
			Camera camera = new Camera();
			// Index and URL both come from the position in the server's list, pageUrl(i) giving
			// the same address the map stores (HomeTrafficCameraTest checks this for item 2).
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
		// The bitmap takes the decor view's current size, so the window must already be laid out;
		// a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Sixty steps of 16 ms each come to 960 ms; each step runs the main looper's due work,
		// such as the pager's scroll animation, and then draws, so code that runs only at draw
		// time also runs.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(new Canvas(bitmap));
		}
	}

	private static int[] microdegrees(Camera camera) {
		// Degrees times a million, truncated toward zero, to match the unit centre(map) returns;
		// 28.682104 gives 28682104.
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
		// Turns the degree offset between camera 1 and the map's centre into pixels at 256 ×
		// 2^zoom pixels per 360 degrees, adding it to x for longitude and taking it from y for
		// latitude, since screen y grows downward; at zoom 14 that is 4194304 / 360 ≈ 11650.8 px
		// per degree. The extra 5 px upward lands on the marker's body above its anchor point.
		tap(map, map.getWidth() / 2f + (float) ((second[1] - centre(map)[1]) / 1e6 * 256 * Math.pow(2, map.getZoomLevel()) / 360),
				map.getHeight() / 2f - (float) ((second[0] - centre(map)[0]) / 1e6 * 256 * Math.pow(2, map.getZoomLevel()) / 360) - 5);
		frames(activity);
		// The tap moves the pager to page 1 and moves the highlight with it.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.icon_traffic_camera_fucos, resourceOf(activity.overlay.getItem(1).getMarker()));

		click(activity, R.id.iv_back);
		assertTrue(activity.isFinishing());
	}

	/** The page of the pager whose WebView loaded this camera's page. */
	private static View page(ViewPager pager, Camera camera) {
		// Only the pages the pager has created are its children, and their order need not follow
		// page positions, so the page is found by the URL its WebView loaded.
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.wv);
			if (camera.getUrl().equals(shadowOf(web).getLastLoadedUrl())) {
				return pager.getChildAt(i);
			}
		}
		// Fails when no created page has loaded this camera's URL, for example a page outside the
		// pager's offscreen range.
		throw new AssertionError("no page for " + camera.getName());
	}

	/** The address the camera's page sends the browser on to. */
	private static String redirect(String pageUrl) throws Exception {
		// Makes a real HTTP request to the backend's page and takes the first location.href target
		// from its body; the test fails if the page has none.
		try (InputStream in = new URL(pageUrl).openStream()) {
			Matcher m = Pattern.compile("location.href='([^']*)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	/** A surface of the view's size, made as the window makes one. */
	static Bitmap createSurface(SurfaceView view) {
		// A view that is not laid out yet has zero size, so each side is at least 1 px, enough for
		// surface to build a bitmap.
		return surface(view, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
	}

	/** The ARGB colour an RGB565 pixel shows as. */
	static int shown(short rgb565) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		// The two bytes go in low byte first, so the bitmap decodes the same 565 bits and getPixel
		// expands them as drawing would; for example 0xF800 shows as opaque red, 0xFFFF0000.
		pixel.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[] { (byte) rgb565, (byte) (rgb565 >> 8) }));
		return pixel.getPixel(0, 0);
	}

	@Test
	public void eachPagePlaysItsCameraFromThePageRedirect() throws Exception {
		HomeTrafficVideoActivity activity = openVideo(2);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_video);
		Camera camera = cameras().get(2);
		View page = page(pager, camera);
		WebView web = (WebView) page.findViewById(R.id.wv);
		PEMVideoView video = (PEMVideoView) page.findViewById(R.id.vv);
		Bitmap screen = createSurface(video);

		// the WebView's page goes on to the camera's PEM address: the screen's client takes it
		String pem = redirect(camera.getUrl());
		assertEquals("PEM://127.0.0.1:6888/NC-TWG?v=2", pem);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The shadow WebView runs no page, so the client's callbacks are called by hand in the
		// order a real load would produce; true from shouldOverrideUrlLoading means the screen
		// handles the PEM address itself instead of the WebView.
		client.onPageStarted(web, camera.getUrl(), null);
		assertTrue(client.shouldOverrideUrlLoading(web, pem));
		client.onPageFinished(web, camera.getUrl());
		// Finishing the page hides the page's progress bar.
		assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
		// Playback starts from work posted to the main looper, so isPlaying is checked only after
		// idling.
		idle();

		assertTrue(video.isPlaying());
		// the stand-in's one frame, drawn scaled over the whole surface
		assertEquals(shown(ShadowPEMSDK.colour("NC-TWG", "2")), screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
	}

	@Test
	public void anAddressThatIsNoPemUrlShowsTheErrorDialog() throws Exception {
		HomeTrafficVideoActivity activity = openVideo(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_video);
		View page = page(pager, cameras().get(0));
		WebView web = (WebView) page.findViewById(R.id.wv);
		// The surface is created first so the page is in the same state as in the playing test
		// before the address is tried.
		createSurface((SurfaceView) page.findViewById(R.id.vv));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/no-camera");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message is "错误" followed by the code, here 0, for an address that is not a
		// PEM one.
		assertEquals("错误0", shadowOf(dialog).getMessage().toString());
	}
}
