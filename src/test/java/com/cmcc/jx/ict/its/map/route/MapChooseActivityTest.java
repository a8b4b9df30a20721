/*
 * Tests choosing a route end by tapping the map, on the shared plan reset by freshPlan. The screen
 * is opened with point_type 2, a centre tap starts an address lookup, and idling the main looper
 * lets the lookup finish and fill the dialog. Confirming writes the tapped place into the plan's
 * end only, and the start stays untouched.
 */
package com.cmcc.jx.ict.its.map.route;

import static com.cmcc.jx.ict.its.ServerTestSupport.onScreen;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.MY_LATITUDE;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.MY_LONGITUDE;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.freshPlan;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cmcc.jx.ict.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.route.RoutePlan;

/** Picking the end on the map, as the planner's options dialog opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class MapChooseActivityTest {

	@Test
	public void tappedPointIsLookedUpAndConfirmedAsTheEnd() {
		// The plan must be reset before the activity is built, because the activity works on this
		// same shared object.
		RoutePlan plan = freshPlan();
		// point_type 2 chooses the end; the planner's test shows that the start button sends 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapChooseActivity.class)
				.putExtra("point_type", 2);
		MapChooseActivity activity = Robolectric.buildActivity(MapChooseActivity.class, intent).setup().get();
		// Idling lets the map finish the work it posted during setup before any touch is sent.
		idle();

		MapView map = (MapView) activity.findViewById(R.id.mapView);
		long t = SystemClock.uptimeMillis();
		// The tap lands at the map's centre; the assertions below expect it to resolve to my
		// location, which freshPlan set.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		// A down and an up at the same point 50 ms apart make a tap, not a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The dialog shows a pending message until the looper runs the lookup's result.
		assertEquals("正在获取地址描述...", ((TextView) onScreen(R.id.msg)).getText().toString());
		idle();

		assertEquals("南昌市东湖区八一大道", ((TextView) onScreen(R.id.msg)).getText().toString());
		onScreen(R.id.btn_ok).performClick();

		assertTrue(activity.isFinishing());
		assertEquals("南昌市东湖区八一大道", plan.getEnd().getTitle());
		// The tolerance 1e-5 absorbs the rounding of converting the tapped screen point back to
		// degrees.
		assertEquals(MY_LATITUDE, plan.getEnd().getLatitude(), 1e-5);
		assertEquals(MY_LONGITUDE, plan.getEnd().getLongitude(), 1e-5);
		assertNull(plan.getStart());
	}
}
