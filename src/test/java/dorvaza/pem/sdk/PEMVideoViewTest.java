/*
 * Tests PEMVideoView and a PEMSDK session under Robolectric with native graphics. The client's
 * login fields are read back through Shadow.extract. view() puts a 640x360 view in an activity and
 * records the prepared, size and frame callbacks, in order, into events. surface() hands each
 * registered surface callback a holder backed by a bitmap, and playback starts only after that.
 * Tests cover play, stop, record and capture; a URI without a channel; errors from calls in the
 * wrong state; and the texture quad for power-of-two sizes.
 */
package dorvaza.pem.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import libpemsdk.ShadowPEMSDK;

/** The video view's session with the stream client (its stand-in), as the camera pages drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PEMVideoViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds callbacks in arrival order as strings, compared as one list string in the tests.
	 */
	private final List<String> events = new ArrayList<String>();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PEMVideoView view() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PEMVideoView view = new PEMVideoView(activity);
		FrameLayout root = new FrameLayout(activity);
		// The 640x360 layout matches the surface size the tests create.
		root.addView(view, new FrameLayout.LayoutParams(640, 360));
		activity.setContentView(root);
		view.setOnPreparedListener(new PEMSDK.OnPreparedListener() {
			@Override
			public void onPrepared(PEMSDK sdk) {
				events.add("prepared");
			}
		});
		view.setOnVideoSizeChangedListener(new PEMSDK.OnVideoSizeChangedListener() {
			@Override
			public void onRectUpdate(PEMSDK sdk, int width, int height) {
				events.add(width + "x" + height);
			}
		});
		view.setOnFrameUpdateListener(new PEMSDK.OnFrameUpdateListener() {
			@Override
			public void onFrameUpdate(PEMSDK sdk, byte[] frame) {
				events.add("frame " + frame.length);
			}
		});
		return view;
	}

	/** A surface of this size that keeps what is drawn on it, made as the window makes one. */
	public static Bitmap surface(SurfaceView view, int width, int height) {
		final Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Each lock returns a new Canvas on the same bitmap, so what is drawn stays in screen.
		// Created and then changed follow the order in which a window reports a new surface.
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}

			@Override
			public Rect getSurfaceFrame() {
				return new Rect(0, 0, width, height);
			}
		};
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
		return screen;
	}

	@Test
	public void playsOnceTheSurfaceExistsStopsOnTheSameLoginAndCapturesTheNextFrame() throws Exception {
		PEMVideoView view = view();
		// The URI carries user, password, host, port, device and a v parameter, checked after the
		// surface exists.
		view.setVideoURI("PEM://guard@pw9:127.0.0.1:7000/NC-TWG?v=2");
		view.start();
		idle();
		// Without a surface, start makes no session yet.
		assertNull(view.mPEMSDK);

		surface(view, 640, 360);
		ShadowPEMSDK client = Shadow.extract(view.mPEMSDK);
		assertEquals("127.0.0.1", client.address);
		assertEquals(7000, client.port);
		assertEquals("guard", client.userName);
		assertEquals("pw9", client.password);
		assertEquals(200, client.cacheTime);
		idle();
		// 153600 is 320 × 240 × 2, the byte length of the first frame reported.
		assertEquals("[prepared, 320x240, frame 153600]", events.toString());
		assertEquals(PEMSDK.STATE_PLAYING, view.mPEMSDK.getState());
		assertEquals("NC-TWG", client.device);
		// 320x240 fitted to the 640x360 surface's height
		assertEquals(1.5f, view.mMatrix.mapRadius(1), 1e-6);

		// Recording moves the state to recording, and stopping it returns to playing.
		view.startRecode(folder.getRoot() + "/a.rcf");
		assertEquals(PEMSDK.STATE_RECODEING, view.mPEMSDK.getState());
		view.stopRecode();
		assertEquals(PEMSDK.STATE_PLAYING, view.mPEMSDK.getState());

		File shot = new File(folder.getRoot(), "shot.jpg");
		// Capture only marks the next frame for saving. The JPEG exists and iscapture is cleared
		// only after playback restarts and a frame arrives.
		view.capture(shot.getPath());
		view.stop();
		// Stop keeps the login: the state is LOGIN and mCurrentState is 2, so start plays again
		// without logging in anew.
		assertEquals(2, view.mCurrentState);
		assertFalse(view.isPlaying());
		assertEquals(PEMSDK.STATE_LOGIN, view.mPEMSDK.getState());
		view.start();
		idle();
		assertEquals(PEMSDK.STATE_PLAYING, view.mPEMSDK.getState());
		java.awt.image.BufferedImage jpeg = javax.imageio.ImageIO.read(shot);
		assertEquals(320, jpeg.getWidth());
		assertEquals(240, jpeg.getHeight());
		assertFalse(view.iscapture);
	}

	@Test
	public void aBadAddressGoesToTheErrorListenerInsteadOfTheDialog() {
		PEMVideoView view = view();
		final List<Exception> errors = new ArrayList<Exception>();
		view.setOnErrorListener(new PEMSDK.OnErrorListener() {
			@Override
			public void onError(PEMSDK sdk, int what, Exception e) {
				errors.add(e);
			}
		});
		surface(view, 640, 360);
		// The URI has no user and a path the view rejects. Because an error listener is set, the
		// error goes there and no dialog is shown.
		view.setVideoURI("PEM://127.0.0.1:7000/NC-TWG");
		idle();
		assertEquals(1, errors.size());
		assertEquals("without channel name", errors.get(0).getMessage());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sessionCallsInTheWrongStateOrWithoutArgumentsAreReported() {
		PEMSDK sdk = new PEMSDK();
		final List<Integer> errors = new ArrayList<Integer>();
		sdk.setOnErrorListener(new PEMSDK.OnErrorListener() {
			@Override
			public void onError(PEMSDK s, int what, Exception e) {
				errors.add(what);
			}
		});
		// Each bad call reports a code in order. Login before init, play before login and
		// recordStart give -3; a null user and a null v give -2; getNetSpeed while not playing
		// returns -1 and reports -3.
		sdk.login("127.0.0.1", (short) 6888, "admin", "12345");
		sdk.init();
		sdk.play("NC-TWG", "2", false);
		sdk.recordStart("/tmp/x.rcf");
		sdk.login("127.0.0.1", (short) 6888, null, "12345");
		assertEquals(PEMSDK.STATE_INIT, sdk.getState());
		sdk.login("127.0.0.1", (short) 6888, "admin", "12345");
		sdk.play("NC-TWG", null, false);
		assertEquals(PEMSDK.STATE_LOGIN, sdk.getState());
		assertEquals(-1, sdk.getNetSpeed());
		// Errors reach the listener only after the looper runs.
		idle();
		assertEquals("[-3, -3, -3, -2, -2, -3]", errors.toString());
		// getLastError returns the last code and then resets it to 0, as the second read shows.
		assertEquals(-3, sdk.getLastError());
		assertEquals(0, sdk.getLastError());

		sdk.release();
		assertEquals(PEMSDK.STATE_IDLE, sdk.getState());
	}

	@Test
	public void aFrameWhoseSidesArePowersOfTwoIsDrawnWithItsOwnCoordinatesAndQuad() {
		// The surface of 512x512 and the texture of 256x128 both have sides that are powers of
		// two.
		PEMNativeVideoView.Texture2D texture = new PEMNativeVideoView.Texture2D(null);
		texture.setSurfaceSize(512, 512);
		texture.setTextureSize(256, 128);
		final List<Object> pointers = new ArrayList<Object>();
		// The GL10 proxy keeps argument 3, the buffer, of each *Pointer call and does nothing
		// else. draw passes texture coordinates first and vertices second.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().endsWith("Pointer")) {
						pointers.add(args[3]);
					}
					return null;
				});
		texture.draw(gl, 0, 0);
		FloatBuffer coords = (FloatBuffer) pointers.get(0), quad = (FloatBuffer) pointers.get(1);
		// the whole texture, and a 256x128 quad centred on the surface
		assertEquals(1.0f, coords.get(6), 0);
		assertEquals(1.0f, coords.get(7), 0);
		// The quad is centred: x runs from (512-256)/2 = 128 to 384, and y from (512-128)/2 = 192
		// to 320. Indices 0,1 and 6,7 are its first and last corners.
		assertEquals("128.0 192.0 384.0 320.0", quad.get(0) + " " + quad.get(1) + " " + quad.get(6) + " " + quad.get(7));
	}
}
