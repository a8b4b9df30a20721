/*
 * Builds real BaseActivity subclasses under Robolectric, so their onCreate and onDestroy maintain
 * ActivityStack, then checks that finishActivitiesUntil finishes every screen above the named
 * class and leaves that screen running. The stack is static, so each test first empties it with
 * exitApp(false).
 */
package com.cmcc.jx.ict.its;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cmcc.jx.ict.its.util.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Screens push themselves on ActivityStack in onCreate and leave it in onDestroy (BaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
	/**
	 * Public static so Robolectric can instantiate them; distinct classes give
	 * finishActivitiesUntil something to stop at.
	 */
	public static class First extends BaseActivity {
	}

	public static class Second extends BaseActivity {
	}

	public static class Third extends BaseActivity {
	}

	@Before
	public void emptyStack() {
		ActivityStack.exitApp(false);
	}

	@Test
	public void finishActivitiesUntilKeepsTheGivenScreenOnTheStack() {
		Activity first = Robolectric.buildActivity(First.class).create().get();
		Activity second = Robolectric.buildActivity(Second.class).create().get();
		Activity third = Robolectric.buildActivity(Third.class).create().get();

		// Third lies above Second and is finished; Second itself stays.
		ActivityStack.finishActivitiesUntil(Second.class);
		assertTrue(third.isFinishing());
		assertFalse(second.isFinishing());

		ActivityStack.finishActivitiesUntil(First.class);
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());
	}

	@Test
	public void destroyedScreenLeavesTheStackWhereverItIs() {
		ActivityController<First> first = Robolectric.buildActivity(First.class).create();
		Activity second = Robolectric.buildActivity(Second.class).create().get();
		// Destroying First removes it from the stack even though it sits at the bottom.
		first.destroy();

		// With First no longer on the stack, nothing stops the walk, so Second is finished.
		ActivityStack.finishActivitiesUntil(First.class);

		assertTrue(second.isFinishing());
	}
}
