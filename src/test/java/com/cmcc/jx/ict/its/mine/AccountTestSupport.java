/*
 * Base for the account screen tests: signs out before each test so none starts signed in, and runs
 * timed countdowns on the main looper in simulated time.
 */
package com.cmcc.jx.ict.its.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.ServerTestSupport;

import org.junit.Before;

/** The replacement server in-process, and what the account screens' tests do as a user. */
public abstract class AccountTestSupport extends ServerTestSupport {

	/**
	 * Runs before each test, so every test starts with no stored user.
	 */
	@Before
	public void signOut() {
		ITSApplication.clearUserInfo();
	}

	/** Runs the countdowns for this many seconds. */
	protected static void pass(int seconds) {
		// Advances the main looper's clock and runs whatever falls due, without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
	}
}
