/*
 * Base for the tests of the find tab's screens. Before each test the application's shared
 * RoutePlan is reset to no location, no start and no end. After each test the its.location
 * property is cleared so that one test's position never reaches the next. Screens are reached the
 * way a user reaches them: findTab hosts FindFragment in a plain FragmentActivity, tileIntent
 * clicks a tile and captures the Intent, and fromTile checks that Intent's target before opening
 * the screen.
 */
package com.cmcc.jx.ict.its.find;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.ServerTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.route.RoutePlan;
import backend.Backend;

/**
 * The find tab's screens against the replacement server seeded with data.json, opened through the
 * tab's tiles with FindFragment hosted as the main screen hosts it.
 */
public abstract class FindTestSupport extends ServerTestSupport {
	protected RoutePlan plan;

	@Override
	protected JSONObject data() throws Exception {
		return Backend.load(Backend.DATA_FILE);
	}

	/** No position known yet, no route points: as the app starts. */
	@Before
	public void freshPlan() {
		// Kept in plan, so tests can read what the screens write into it.
		plan = ITSApplication.getSharedState(RuntimeEnvironment.getApplication());
		plan.setMyLocation(null);
		plan.setStart(null);
		plan.setEnd(null);
	}

	@After
	public void clearLocation() {
		System.clearProperty("its.location");
	}

	/** The find tab in a FragmentActivity, laid out. */
	public static FragmentActivity findTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commit only schedules the transaction; idle runs it, so the fragment's views exist on
		// return.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commit();
		idle();
		return host;
	}

	/** Clicks the find tab's tile: the Intent it starts a screen with. */
	public static Intent tileIntent(int tile) {
		// Builds a new host on each call.
		FragmentActivity host = findTab();
		host.findViewById(tile).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	/** Clicks the find tab's tile and opens the screen it starts, with the Intent it starts it with. */
	public static <T extends android.app.Activity> T fromTile(int tile, Class<T> screen) {
		Intent intent = tileIntent(tile);
		// Fails with the actual class name when the tile opens a different screen.
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(intent.getComponent().getClassName());
		}
		return open(screen, intent);
	}

	/** A finger's tap on the view: it clicks only when the view takes clicks. */
	public static void tap(View view) {
		tap(view, 1, 1);
	}

	static String onScreenText(int id) {
		return ((android.widget.TextView) onScreen(id)).getText().toString();
	}

	/** The drawable resource of a marker; 0 for none (the layer's default). */
	static int resourceOf(Drawable marker) {
		// Expects a BitmapDrawable; the shadow reports the resource id its bitmap was decoded
		// from.
		return marker == null ? 0 : shadowOf(((BitmapDrawable) marker).getBitmap()).getCreatedFromResId();
	}
}
