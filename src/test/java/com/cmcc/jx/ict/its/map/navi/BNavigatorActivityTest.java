/*
 * Tests the turn-by-turn guidance screen by starting it exactly as NaviLauncher would. A plain
 * caller activity runs launchNavigation, the intent it starts is captured from the caller's
 * shadow, and that intent is then used to build the navigator. The test checks the first text
 * shown, then checks that back finishes the screen.
 */
package com.cmcc.jx.ict.its.map.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.cmcc.jx.ict.its.util.NaviLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Guidance, started by NaviLauncher as the route screen's "navigate" starts it. */
@RunWith(RobolectricTestRunner.class)
public class BNavigatorActivityTest {

	/**
	 * Depth-first search in child order that returns the first TextView's text, or null when the
	 * tree holds none; an empty TextView returns "" and so still ends the search.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = firstText(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	@Test
	public void guidanceShowsTheRouteAndEndsOnBack() {
		// A bare activity is enough as caller, because Robolectric records the startActivity call
		// instead of running it.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NaviLauncher.launchNavigation(caller, new BNaviPoint(115.909310, 28.678590, "八一广场"),
				new BNaviPoint(115.882660, 28.687680, "滕王阁"));
		// The recorded intent carries whatever extras launchNavigation put on it, so the navigator
		// below is built from the same data it would get in the app.
		Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();

		BNavigatorActivity navigator = Robolectric.buildActivity(BNavigatorActivity.class, intent).setup().get();
		String guidance = firstText(navigator.findViewById(android.R.id.content));
		// The actual text is passed as the failure message, so a mismatch shows what the screen
		// really said.
		assertTrue(guidance, guidance.startsWith("从八一广场到滕王阁，全程2."));
		assertFalse(navigator.isFinishing());

		navigator.onBackPressed();
		assertTrue(navigator.isFinishing());
	}
}
