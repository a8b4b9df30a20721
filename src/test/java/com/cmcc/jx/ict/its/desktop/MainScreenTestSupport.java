/*
 * Base for tests of the main screen. Before each test it signs out, clears the stored preferences
 * and sets the server's desktop version to 1.0, so the update question appears only when a test
 * raises that version before it opens the screen. openMain goes through the splash as a user would
 * and then builds DesktopMainActivity from the Intent the splash started. tab and question read
 * that screen's fragments and its shown dialogs. Tests that need the signed-in path call signIn
 * before openMain.
 */
package com.cmcc.jx.ict.its.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.ServerTestSupport;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The main screen against the server seeded with data.json, its update question off unless a test asks. */
public abstract class MainScreenTestSupport extends ServerTestSupport {
	/** data.json's user, with 赣A12345 bound. */
	protected static final String PHONE = "13900000001";

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void signOutAndUpToDate() {
		// Clearing the user and licence first makes openMain take the signed-out path unless the
		// test calls signIn.
		ITSApplication.clearUserInfo();
		ITSApplication.clearDriverLicense();
		// PreferenceHolder keeps the first test's preferences for the later ones
		PreferenceHolder.getPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		// Set after the clears, so no newer version is on offer by default; UpdateTest raises it
		// to 1.1 to get the question.
		backend.desktop.version = "1.0";
	}

	/** Signs in data.json's user; its user id. */
	protected String signIn() throws Exception {
		// Looks up data.json's account by PHONE, so the user id passed in is the one the server
		// holds for that phone.
		return signIn(backend.accounts.user(PHONE).userid, PHONE, "张三", "360102198001011234").getUserId();
	}

	/** The main screen as the splash opens it (signed in: once the bound vehicles came), the weather in. */
	protected static DesktopMainActivity openMain() throws Exception {
		DesktopWelcomeActivity welcome = open(DesktopWelcomeActivity.class, new Intent());
		// Advances the main looper half a second per poll until the splash finishes, so the
		// splash's delayed steps get to run.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return welcome.isFinishing();
		});
		// The started Intent is taken and built here, so any extras the splash set reach the main
		// screen.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		DesktopMainActivity main = open(DesktopMainActivity.class, next);
		// One more second of looper time lets the main screen's startup posts land before the test
		// reads anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	/** The view of tab i (home, find, vip, mine). */
	protected static View tab(DesktopMainActivity main, int i) {
		return ((Fragment) main.fragments.get(i)).getView();
	}

	/** The AlertDialog on screen (the update question), or null; a tab's LoadingDialog may have shown after it. */
	static AlertDialog question() {
		// Every shown dialog is scanned, not only the latest one; the isShowing check skips
		// dialogs that were dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
