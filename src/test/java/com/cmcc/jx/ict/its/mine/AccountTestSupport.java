package com.cmcc.jx.ict.its.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.provider.UserUri;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The replacement server in-process, and what the account screens' tests do as a user. */
public abstract class AccountTestSupport {
	protected Backend backend;

	@Before
	public void startServer() throws Exception {
		backend = new Backend(null).start(0);
		System.setProperty("its.server", backend.url());
		ITSApplication.clearUserInfo();
	}

	@After
	public void stopServer() {
		System.clearProperty("its.server");
		backend.stop();
	}

	/** Stores a signed-in user through the provider, as login does. */
	protected static void signIn(String userId, String phone, String name, String idCard) {
		ContentValues values = new ContentValues();
		values.put("_uid", userId);
		values.put("_real_name", name);
		values.put("_id_number", idCard);
		values.put("_username", phone);
		RuntimeEnvironment.getApplication().getContentResolver().insert(UserUri.USER_URI, values);
		ITSApplication.clearUserInfo();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background requests finish: runs the main looper until the condition holds (or 20 s pass). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		for (idle(); !condition.getAsBoolean() && System.currentTimeMillis() < deadline; idle()) {
			Thread.sleep(10);
		}
	}

	/** Waits for a toast with this text. */
	protected static void assertToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Points the app at a port where nothing listens. */
	protected static void cutNetwork() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			System.setProperty("its.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** Runs the countdowns for this many seconds. */
	protected static void pass(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}

	protected static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
