/*
 * Tests the route screen that draws and lists a route from 八一广场 to 滕王阁, read from the shared plan.
 * Each test opens the screen with a travel type extra (0 driving, 1 transit, 2 walking) and idles
 * the looper so the route search finishes. Checks read the overlay's first point, the step list
 * rows, the map's zoom and centre, and the intent that the navigate button starts.
 */
package com.cmcc.jx.ict.its.map.route;

import static com.cmcc.jx.ict.its.map.route.RoutePlanning.MY_LATITUDE;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.MY_LONGITUDE;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.freshPlan;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.idle;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.map.navi.BNavigatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.route.RoutePlan;

/** The route between the plan's start and end, opened as the planner opens it. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
	/**
	 * Set by open(), so each test opens exactly one screen with its chosen type.
	 */
	private RouteActivity activity;

	@Before
	public void setUp() {
		RoutePlan plan = freshPlan();
		// The start's coordinates equal MY_LATITUDE and MY_LONGITUDE, so start and my location are
		// the same point.
		plan.setStart(point("八一广场", 28.678590, 115.909310));
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
	}

	/**
	 * The type extra picks the mode: 0 driving, 1 transit, 2 walking, as the step texts below
	 * show.
	 */
	private void open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("type", type);
		activity = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private ListView steps() {
		return (ListView) activity.findViewById(R.id.lv_details);
	}

	private String step(int row) {
		View view = steps().getAdapter().getView(row, null, steps());
		return ((TextView) view.findViewById(R.id.tv_des)).getText().toString();
	}

	/**
	 * Returns the first TapRouteOverlay on the map, or null when no route has been drawn.
	 */
	private TapRouteOverlay routeOverlay() {
		for (Overlay overlay : ((MapView) activity.findViewById(R.id.mapView)).getOverlays()) {
			if (overlay instanceof TapRouteOverlay) {
				return (TapRouteOverlay) overlay;
			}
		}
		return null;
	}

	@Test
	public void drivingRouteIsDrawnFromStartToEndAndListed() {
		open(0);

		// Item 0 is the route's start, stored in E6 units: 28.678590 × 10^6 gives 28678590.
		GeoPoint start = routeOverlay().getItem(0).getPoint();
		assertEquals(28678590, start.getLatitudeE6());
		assertEquals(115909310, start.getLongitudeE6());
		assertEquals(1, steps().getAdapter().getCount());
		assertTrue(step(0), step(0).startsWith("从起点驾车到达终点"));
		// Only the driving route offers navigation; transit hides the button with GONE.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nav).getVisibility());
	}

	@Test
	public void transitRouteListsItsStepsWithoutNavigation() {
		open(1);

		assertEquals(1, steps().getAdapter().getCount());
		assertTrue(step(0), step(0).startsWith("从起点乘车到达终点"));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_nav).getVisibility());
	}

	@Test
	public void mapAndListSwitch() {
		open(2);
		// Showing details hides the map frame, and showing the map reverses it, so only one of the
		// two is ever visible.
		click(R.id.btn_show_details);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_route_details).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.flayout_route).getVisibility());
		assertTrue(step(0), step(0).startsWith("从起点步行到达终点"));

		click(R.id.btn_show_map);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_route_details).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flayout_route).getVisibility());
	}

	@Test
	public void zoomAndMyLocationMoveTheMap() {
		open(0);
		MapView map = (MapView) activity.findViewById(R.id.mapView);
		// Zoom in once and out twice leaves the map one level below where it started; delta 0 asks
		// for an exact match.
		float zoom = map.getZoomLevel();

		click(R.id.zoom_in);
		assertEquals(zoom + 1, map.getZoomLevel(), 0);
		click(R.id.zoom_out);
		click(R.id.zoom_out);
		assertEquals(zoom - 1, map.getZoomLevel(), 0);

		click(R.id.iv_mylocation);
		Bundle state = new Bundle();
		// Saving the map's state is the way to read its centre, in E6 units under these bundle
		// keys.
		map.onSaveInstanceState(state);
		// (int) (28.678590 × 1E6) gives 28678590, the same truncation the map's E6 values use.
		assertEquals((int) (MY_LATITUDE * 1E6), state.getInt("map_center_latitude_e6"));
		assertEquals((int) (MY_LONGITUDE * 1E6), state.getInt("map_center_longitude_e6"));
	}

	@Test
	public void navigateOpensTheNavigatorWithStartAndEnd() {
		open(0);
		click(R.id.btn_nav);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), next.getComponent().getClassName());
		// The navigator gets start and end as separate name, latitude and longitude extras,
		// checked here by a sample of three.
		assertEquals("八一广场", next.getStringExtra("start_name"));
		assertEquals(28.678590, next.getDoubleExtra("start_latitude", 0), 1e-6);
		assertEquals(115.882660, next.getDoubleExtra("end_longitude", 0), 1e-6);
	}
}
