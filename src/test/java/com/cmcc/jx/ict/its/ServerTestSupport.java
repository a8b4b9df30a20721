/*
 * Starts an in-process backend before each test and publishes its address in the its.server system
 * property. After each test it lets the app's shared request executor drain, resets it, and stops
 * the backend. Subclasses override data() to seed the server, then use the static helpers to act
 * on Robolectric screens: opening activities, typing, clicking or tapping and then running the
 * main looper, reading text, and polling with waitFor until a background reply has arrived. signIn
 * and store write through the app's content provider, so the screens see the same user the server
 * holds.
 */
package com.cmcc.jx.ict.its;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.provider.UserUri;
import com.cmcc.jx.ict.its.util.ThreadPools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The replacement server in-process, and what the tests do as a user. */
public abstract class ServerTestSupport {
	/**
	 * Created fresh for each test in startServer and stopped in stopServer; subclasses reach its
	 * tables through it to arrange data and check what the app sent.
	 */
	protected Backend backend;

	/** The seed data the server starts with; none unless a part's tests give theirs. */
	protected JSONObject data() throws Exception {
		return null;
	}

	@Before
	public void startServer() throws Exception {
		// The backend is started on port 0 and its real address is read back from url(), so no
		// fixed port is assumed.
		backend = new Backend(data()).start(0);
		// Must be set before any screen is opened, since cutNetwork shows the app takes its server
		// address from this property.
		System.setProperty("its.server", backend.url());
	}

	@After
	public void stopServer() throws Exception {
		// lets this test's requests finish, so that no late reply reaches the next test's screens
		ExecutorService requests = ThreadPools.getExecutor();
		// shutdown refuses new tasks; the await gives the ones already running up to 30 s to
		// deliver their replies.
		requests.shutdown();
		requests.awaitTermination(30, TimeUnit.SECONDS);
		// The private static executor field is nulled by reflection, so this shut-down pool is not
		// the one the next test's requests are handed to.
		Field executor = ThreadPools.class.getDeclaredField("executor");
		executor.setAccessible(true);
		executor.set(null, null);
		// Cleared before stopping, so a test that repointed it with cutNetwork leaves nothing for
		// the next test.
		System.clearProperty("its.server");
		backend.stop();
	}

	/** Stores the signed-in user through the provider as login does, and reads it back as the screens do. */
	protected static UserInfo signIn(String userId, String phone, String name, String idCard) throws Exception {
		// Fills the provider's user columns; the phone number goes in _username.
		ContentValues values = new ContentValues();
		values.put("_uid", userId);
		values.put("_real_name", name);
		values.put("_id_number", idCard);
		values.put("_username", phone);
		store(UserUri.USER_URI, values);
		// The application's user is cleared between the write and the read, so the returned user
		// reflects the row just stored.
		ITSApplication.clearUserInfo();
		return ITSApplication.getUserInfo(RuntimeEnvironment.getApplication());
	}

	/** Replaces the rows of a provider table, as login and the licence screens do. */
	protected static void store(android.net.Uri uri, ContentValues values) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// The delete carries no selection, so it targets the whole table before the insert adds
		// the one row; both run in a single applyBatch on the provider's authority.
		ops.add(ContentProviderOperation.newDelete(uri).build());
		ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
		RuntimeEnvironment.getApplication().getContentResolver().applyBatch("com.cmcc.jx.ict.its.provider", ops);
	}

	/** Opens the screen, created, started and resumed, with this Intent. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass overwrites the Intent's component in place, so an Intent captured from another
		// screen's start can be replayed as it is.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Puts the text in the field. */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The text the screen shows in this view. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of this view below the root (a list row, a popup). */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view and runs what the click posted. */
	protected static void click(Activity activity, int id) {
		// performClick runs the listener synchronously; idle then runs whatever it posted to the
		// main looper, such as a dialog being shown.
		activity.findViewById(id).performClick();
		idle();
	}

	/** A finger's tap at (x, y) on the view; runs what it posted. */
	protected static void tap(View view, float x, float y) {
		// Both events share the down time t, and the up is stamped 50 ms later, so the pair reads
		// as a short tap at one point with metastate 0.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The map's centre in microdegrees (latitude, longitude), as the map saves it. */
	protected static int[] centre(MapView map) {
		Bundle state = new Bundle();
		map.onSaveInstanceState(state);
		// Works only while the map saves its centre under these two keys.
		return new int[] { state.getInt("map_center_latitude_e6"), state.getInt("map_center_longitude_e6") };
	}

	/** Taps the map just above this point (degrees), where a marker standing on it is drawn. */
	protected static void tapMarker(MapView map, double latitude, double longitude) {
		int[] centre = centre(map);
		// At zoom z the world is 256·2^z pixels wide, so one degree spans that over 360; at zoom
		// 15 that is 8388608 / 360 ≈ 23302 px per degree, and the same scale is applied to
		// latitude.
		double scale = 256 * Math.pow(2, map.getZoomLevel()) / 360;
		// Offsets from the view's centre by the difference from the map centre in degrees; y is
		// subtracted because screen y grows downward, and 5 px more moves the tap onto the marker.
		// At zoom 15, a point 0.001° east of the centre lands about 23 px right of it.
		tap(map, (float) (map.getWidth() / 2.0 + (longitude * 1E6 - centre[1]) / 1E6 * scale),
				(float) (map.getHeight() / 2.0 - (latitude * 1E6 - centre[0]) / 1E6 * scale) - 5);
	}

	/** The view with this id in any window on screen: the activity's or a popup's. */
	public static View onScreen(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// Walks every window root, so dialogs and popups are searched as well as the activity;
		// isShown skips matches inside hidden windows. The first visible match wins, and null is
		// returned when there is none.
		for (String name : windows.getViewRootNames()) {
			View view = windows.getRootView(name).findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Points the app at a port where nothing listens. */
	protected static void cutNetwork() throws Exception {
		// Port 0 yields a port that is free right now; the socket closes on leaving the try, so
		// nothing listens there afterwards.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			System.setProperty("its.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** The class name of the screen the activity started last, or null. */
	protected static String nextScreen(Activity activity) {
		// getNextStartedActivity takes the Intent off Robolectric's queue, so a second call
		// returns the start after it, or null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		// Runs only tasks already due; delayed ones stay queued until the looper clock is
		// advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets background requests finish: runs the main looper until the condition holds; fails if it
	 * doesn't within 20 s.
	 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock deadline, so the timeout does not depend on the paused looper's clock.
		long deadline = System.currentTimeMillis() + 20000;
		// idle runs before every check, so replies that background threads posted are delivered;
		// the 10 ms sleep gives those threads time to post.
		for (idle(); !condition.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Waits for a toast with this text. */
	protected static void assertToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a later toast with other text hides an earlier
		// match.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
