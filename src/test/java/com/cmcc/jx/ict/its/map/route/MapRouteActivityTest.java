/*
 * Tests the route planner screen over the shared RoutePlan that freshPlan resets before each test.
 * Tests that need points put them in the plan before open(), because the screen fills its start,
 * waypoint and end fields from the plan when it is created. User edits go through
 * RoutePlanning.type and backspace, and clicks idle the main looper so that posted work and
 * searches finish before assertions. The tests check how the fields and the plan stay in step, the
 * POI search dialog and its paging, the travel mode and options dialogs, and the intent that leads
 * to the route or map-choose screens.
 */
package com.cmcc.jx.ict.its.map.route;

import static com.cmcc.jx.ict.its.map.route.RoutePlanning.backspace;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.freshPlan;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.idle;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.point;
import static com.cmcc.jx.ict.its.map.route.RoutePlanning.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.pullToRefreshListView.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.route.RoutePlan;

/** The route planner, opened as the nearby map's "route to here" opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteActivityTest {
	/**
	 * The shared plan, kept so tests can set points before opening and read the plan's changes
	 * afterwards.
	 */
	private RoutePlan plan;
	/**
	 * The controller is kept so a test can drive the lifecycle past finish, through pause, stop
	 * and destroy.
	 */
	private ActivityController<MapRouteActivity> controller;
	private MapRouteActivity activity;

	@Before
	public void setUp() {
		plan = freshPlan();
	}

	/**
	 * setup() runs create, start and resume, so the fields already reflect the plan when this
	 * returns.
	 */
	private void open() {
		controller = Robolectric.buildActivity(MapRouteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapRouteActivity.class)).setup();
		activity = controller.get();
	}

	/**
	 * Idling after the click lets searches and dialog updates posted by the handler finish before
	 * the test looks.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * Returns the resource id the drawable was inflated from, so a test compares it with an
	 * R.drawable constant instead of with pixels.
	 */
	private int imageOf(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The search results dialog holds a PullToRefreshListView, and rows live in its inner
	 * ListView.
	 */
	private ListView poiList() {
		return ((PullToRefreshListView) activity.poiDialog.findViewById(R.id.pullrefresh)).getRefreshableView();
	}

	private String poiName(int row) {
		// A fresh row view comes from the adapter, so the row needs no layout or scroll position.
		View view = poiList().getAdapter().getView(row, null, poiList());
		return ((TextView) view.findViewById(R.id.poiName)).getText().toString();
	}

	private void pick(int row) {
		ListView list = poiList();
		// Position and id are both the row index, and the real row view is passed so the click
		// listener gets a view to read.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	/** Scrolls the list to its end, then pulls up. */
	private void pullUp() {
		PullToRefreshListView view = (PullToRefreshListView) activity.poiDialog.findViewById(R.id.pullrefresh);
		// Selecting the last row scrolls the list to its end, where an upward pull means "load
		// more".
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y=300 and moves to y=100, a 200 px upward drag, then lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
	}

	private Intent nextScreen() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fieldsComeFromThePlanAndMyLocationIsTheDefaultStart() {
		// The end is set before open(), so the screen must take it from the plan.
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();

		assertEquals("我的位置", field(R.id.et_start).getText().toString());
		// The default start is the very object the plan holds as its destination, not a copy of
		// it.
		assertSame(plan.getDestination(), plan.getStart());
		assertEquals("滕王阁", field(R.id.et_end).getText().toString());
		assertEquals(Color.BLUE, field(R.id.et_end).getCurrentTextColor());
		assertTrue(activity.findViewById(R.id.btn_route).isEnabled());
	}

	@Test
	public void travelModeGoesToTheRouteScreen() {
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();

		// Choosing bus switches its icon to the chosen state and car's to the unchosen one.
		click(R.id.iv_route_bus);
		assertEquals(R.drawable.bus_directions_choose, imageOf(R.id.iv_route_bus));
		assertEquals(R.drawable.car_directions_choose_dis, imageOf(R.id.iv_route_car));
		click(R.id.btn_route);

		Intent next = nextScreen();
		assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
		// Bus is sent as type 1; the typed-end test, with no mode chosen, sends 0.
		assertEquals(1, next.getIntExtra("type", -1));
	}

	@Test
	public void routeButtonWorksOnlyWithStartAndEnd() {
		open();
		View route = activity.findViewById(R.id.btn_route);
		assertFalse(route.isEnabled());

		// type() clears with backspaces before appending, so the button's state is recomputed on
		// each edit.
		type(field(R.id.et_end), "滕王阁");
		assertTrue(route.isEnabled());
		// Clearing the default "我的位置" start leaves only an end, which disables the button again.
		type(field(R.id.et_start), "");
		assertFalse(route.isEnabled());
	}

	@Test
	public void typedEndIsSearchedInTheCityAndThePickedPlaceGoesOn() {
		open();
		type(field(R.id.et_end), "滕王阁");
		// The end is plain text with no picked point, so the route button searches for it in the
		// plan's city before going on.
		click(R.id.btn_route);

		assertTrue(activity.poiDialog.isShowing());
		assertEquals("请选择终点", ((TextView) activity.poiDialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, poiList().getAdapter().getCount());
		assertEquals("滕王阁", poiName(0));
		pick(0);

		assertEquals("滕王阁", field(R.id.et_end).getText().toString());
		assertEquals(28.687680, plan.getEnd().getLatitude(), 1e-6);
		assertEquals(115.882660, plan.getEnd().getLongitude(), 1e-6);
		assertFalse(activity.poiDialog.isShowing());
		// Once the end is picked, the route screen starts with the default type 0.
		assertEquals(0, nextScreen().getIntExtra("type", -1));
	}

	@Test
	public void placeNotFoundInTheCityIsToldAndNoListShows() {
		open();
		type(field(R.id.et_end), "浔阳楼");
		click(R.id.btn_route);

		// A search with no results gives a toast, opens no dialog and leaves the plan's end empty.
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.poiDialog.isShowing());
		assertNull(plan.getEnd());
	}

	@Test
	public void pullingUpLoadsTheNextPageAndTheNextSearchStartsAFreshList() {
		open();
		// With both fields typed, the start is searched first, under the 请选择起点 title.
		type(field(R.id.et_start), "南昌市");
		type(field(R.id.et_end), "滕王阁");
		click(R.id.btn_route);
		assertEquals("请选择起点", ((TextView) activity.poiDialog.findViewById(R.id.tv_title)).getText().toString());
		// The first page holds 10 results; pulling up adds 2 more for 12, so the last one is at
		// index 11.
		assertEquals(10, poiList().getAdapter().getCount());

		pullUp();
		assertEquals(12, poiList().getAdapter().getCount());
		assertEquals("象湖公园", poiName(11));

		// Picking the start moves the dialog on to the end search, whose list is rebuilt from its
		// own single result instead of adding to the 12.
		pick(11);
		assertEquals("象湖公园", field(R.id.et_start).getText().toString());
		assertEquals("请选择终点", ((TextView) activity.poiDialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(1, poiList().getAdapter().getCount());
		assertEquals("滕王阁", poiName(0));
	}

	@Test
	public void swapExchangesStartAndEnd() {
		plan.setStart(point("八一广场", 28.678590, 115.909310));
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();

		click(R.id.ib_input_change);

		assertEquals("滕王阁", field(R.id.et_start).getText().toString());
		assertEquals("八一广场", field(R.id.et_end).getText().toString());
		assertEquals("滕王阁", plan.getStart().getTitle());
		assertEquals("八一广场", plan.getEnd().getTitle());
	}

	@Test
	public void waypointRowIsAddedAndRemoved() {
		open();
		View row = activity.findViewById(R.id.layout_input_delete);
		// The waypoint row starts hidden, and adding it makes the add button INVISIBLE rather than
		// GONE.
		assertEquals(View.GONE, row.getVisibility());

		click(R.id.ib_addpoi);
		assertEquals(View.VISIBLE, row.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_addpoi).getVisibility());

		click(R.id.ib_input_delete);
		assertEquals(View.GONE, row.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ib_addpoi).getVisibility());
	}

	@Test
	public void optionsDialogUsesMyLocationPicksOnTheMapOrCancels() {
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();

		click(R.id.ib_end_direction);
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		// Using my location for the end clears the default start, so my location is never both
		// start and end.
		options.findViewById(R.id.iv_my_location).performClick();
		assertFalse(options.isShowing());
		assertEquals("我的位置", field(R.id.et_end).getText().toString());
		assertSame(plan.getDestination(), plan.getEnd());
		assertEquals("", field(R.id.et_start).getText().toString());
		assertNull(plan.getStart());

		click(R.id.ib_start_direction);
		// The same options dialog instance is shown again for the start, and picking on the map
		// opens the choose screen with point_type 0.
		options.findViewById(R.id.iv_map_location).performClick();
		Intent next = nextScreen();
		assertEquals(MapChooseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("point_type", -1));

		// The waypoint's options reuse the dialog too, and cancel just closes it.
		click(R.id.ib_access_direction);
		options.findViewById(R.id.btn_cancle).performClick();
		assertFalse(options.isShowing());
	}

	@Test
	public void preferencesOpenAndEachOptionToggles() {
		open();
		click(R.id.layout_favorite);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preferences).getVisibility());
		assertEquals(R.drawable.favorite_up, imageOf(R.id.iv_flex));

		click(R.id.layout_avoid_high_speeds);
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_avoid_high_speeds)).isChecked());
		// A checked option's label turns 0xff1e90ff, and a second click unchecks it.
		assertEquals(0xff1e90ff, ((TextView) activity.findViewById(R.id.tv_avoid_high_speeds)).getCurrentTextColor());
		click(R.id.layout_avoid_high_speeds);
		assertFalse(((CheckBox) activity.findViewById(R.id.cb_avoid_high_speeds)).isChecked());

		click(R.id.layout_favorite);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_preferences).getVisibility());
	}

	@Test
	public void editingAPickedPointDropsIt() {
		plan.setWaypoint(point("八一广场", 28.678590, 115.909310));
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();
		// The waypoint row must be shown for its field to be edited.
		click(R.id.ib_addpoi);

		// A single deleted character is enough to drop the picked point, and the text colour goes
		// back to 0xff44454d.
		backspace(field(R.id.et_access));
		assertNull(plan.getWaypoint());
		assertEquals(0xff44454d, field(R.id.et_access).getCurrentTextColor());
		backspace(field(R.id.et_end));
		assertNull(plan.getEnd());
	}

	@Test
	public void leavingClearsTheRouteButKeepsMyLocation() {
		plan.setEnd(point("滕王阁", 28.687680, 115.882660));
		open();

		click(R.id.ib_back);
		assertTrue(activity.isFinishing());
		// The plan is checked only after the lifecycle has run through destroy, which is where the
		// clearing is observed.
		controller.pause().stop().destroy();

		assertNull(plan.getStart());
		assertNull(plan.getEnd());
		// My location, held as the destination, survives leaving even though start and end are
		// cleared.
		assertNotNull(plan.getDestination());
	}
}
