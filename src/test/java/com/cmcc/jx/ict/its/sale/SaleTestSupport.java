/*
 * Shared base for the maintenance tests. It seeds the server from the data file, puts the user's
 * position in the shared state and signs out before each test. It also adds helpers that build
 * rows, tap them, fetch the latest dialog and peek at queued Intents.
 */
package com.cmcc.jx.ict.its.sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.ServerTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.route.Location;
import backend.Backend;

/** The maintenance screens against the server seeded with data.json's "sale" and areas; I am at the location stand-in's default point. */
public abstract class SaleTestSupport extends ServerTestSupport {
	static final String PHONE = "13900000001";

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	@Before
	public void here() {
		// as the location listeners store my position in the shared state
		Location me = new Location();
		me.setTitle("我的位置");
		// This point is where row distances are measured from, so changing it changes every
		// distance assertion.
		me.setLatitude(28.696712);
		me.setLongitude(115.868988);
		ITSApplication.getSharedState(RuntimeEnvironment.getApplication()).setMyLocation(me);
		// Clearing the user info makes every test start signed out, so screens that need a user
		// redirect unless the test calls signIn.
		ITSApplication.clearUserInfo();
	}

	/** Row i of the list as its adapter draws it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row, so the view reflects the
		// current data but is not attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of the list. */
	static void tap(ListView list, int i) {
		// Position and id are both i, so a handler reading either one sees the row index.
		list.performItemClick(row(list, i), i, i);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** The screen this one started last, or null; it stays queued. */
	static Intent started(Activity activity) {
		// Peeking leaves the Intent queued, so a later getNextStartedActivity still returns it.
		// Tests dequeue explicitly when they need the launch after it.
		return shadowOf(activity).peekNextStartedActivity();
	}

	static String startedScreen(Activity activity) {
		Intent next = started(activity);
		// Null means the screen started nothing since the last dequeue.
		return next == null ? null : next.getComponent().getClassName();
	}
}
