package com.cmcc.jx.ict.its.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.ServerTestSupport;

import org.junit.Before;

/** The replacement server in-process, and what the account screens' tests do as a user. */
public abstract class AccountTestSupport extends ServerTestSupport {

	@Before
	public void signOut() {
		ITSApplication.clearUserInfo();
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
