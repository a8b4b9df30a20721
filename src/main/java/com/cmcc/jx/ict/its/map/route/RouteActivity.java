/*
 * Shows one planned route between the start and end held in the shared RoutePlan. onCreate reads
 * the route type from the intent, builds the views and the map, then starts a driving, transit or
 * walking search. The matching MKSearchListener callback draws the overlay, fits the map to it and
 * fills the step list. That step list is shared with RouteDetailsAdapter, so the step builders
 * only clear and refill it and then notify. A toggle switches between the map and the steps, and
 * for driving a button hands start and end to the navigator.
 */
package com.cmcc.jx.ict.its.map.route;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.util.NaviLauncher;
import app.route.RoutePlan;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteActivity extends Activity implements View.OnClickListener, MKSearchListener {

	private MapController mapController = null;
	private MapView mapView;
	private MKSearch search = null;
	/**
	 * Set by the driving and walking callbacks before showRouteSteps reads its steps.
	 */
	private MKRoute route = null;

	/**
	 * Created once and reused for driving and walking results; transit uses transitOverlay
	 * instead.
	 */
	private TapRouteOverlay routeOverlay = null;
	private TransitOverlay transitOverlay = null;
	private ImageView zoomInButton, zoomOutButton;
	private CheckBox trafficCheckBox;

	/**
	 * 0 is driving, 1 transit and 2 walking, as read from the intent extra "type" and switched on
	 * in onCreate.
	 */
	private int routeType;
	private Button showDetailsButton, showMapButton, navButton;
	private View routeDetailsLayout;
	private FrameLayout routeMapLayout;
	private ListView detailsListView;

	/**
	 * Holds step rows as maps with the keys "type" and "des". The same instance is handed to
	 * detailsAdapter, so it is cleared in place and never reassigned.
	 */
	private ArrayList details = new ArrayList();
	private RouteDetailsAdapter detailsAdapter;

	private void initViews() {
		mapView = (MapView) findViewById(R.id.mapView);
		trafficCheckBox = (CheckBox) findViewById(R.id.cb_traffic);
		trafficCheckBox.setOnClickListener(this);

		View returnBtn = findViewById(R.id.ib_back);
		returnBtn.setOnClickListener(this);

		View locButton = findViewById(R.id.iv_mylocation);
		locButton.setOnClickListener(this);

		zoomInButton = (ImageView) findViewById(R.id.zoom_in);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
		zoomOutButton.setOnClickListener(this);

		showDetailsButton = (Button) findViewById(R.id.btn_show_details);
		showMapButton = (Button) findViewById(R.id.btn_show_map);
		showDetailsButton.setOnClickListener(this);
		showMapButton.setOnClickListener(this);
		routeDetailsLayout = findViewById(R.id.layout_route_details);
		routeMapLayout = (FrameLayout) findViewById(R.id.flayout_route);

		detailsListView = (ListView) findViewById(R.id.lv_details);
		detailsAdapter = new RouteDetailsAdapter(this, details);
		detailsListView.setAdapter(detailsAdapter);

		navButton = (Button) findViewById(R.id.btn_nav);
		// routeType must already be read here, since only driving routes offer the navigation
		// button.
		if (routeType == 0)
			navButton.setVisibility(View.VISIBLE);
		else
			navButton.setVisibility(View.GONE);

		navButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds the step list from the current route: one row per MKStep, with its text under "des"
	 * and the given label under "type", which RouteDetailsAdapter turns into an icon.
	 */
	private void showRouteSteps(String type) {
		details.clear();
		HashMap item;
		int nSteps = route.getNumSteps();
		for (int i = 0; i < nSteps; i++) {
			MKStep step = route.getStep(i);
			item = new HashMap();
			item.put("type", type);
			item.put("des", step.getContent());
			details.add(item);
		}
		detailsAdapter.notifyDataSetChanged();
	}

	private void initMap() {
		mapController = mapView.getController();
		mapController.enableClick(true);
		mapController.setZoomGesturesEnabled(true);
		mapController.setCompassMargin(5, 5);
		mapController.setZoomWithTouchEventCenterEnabled(false);
		mapController.setZoom(14);

		// Centres the map on a fixed point, given in degrees times one million with latitude
		// first, until a route result moves it.
		GeoPoint p = new GeoPoint(28696712, 115868988);

		mapController.animateTo(p);

		// The search registers this activity as its listener, so every result arrives in the onGet
		// callbacks below; it must exist before onCreate starts a search.
		search = new MKSearch();
		search.init(ITSApplication.getMapManager(this
				.getApplicationContext()), (MKSearchListener) this);
	}

	/**
	 * Re-enables the opposite button first, then zooms; reaching the map's maximum level disables
	 * zoom-in and shows a toast. zoomOut mirrors this at the minimum level.
	 */
	private void zoomIn() {
		if (!zoomOutButton.isEnabled())
			zoomOutButton.setEnabled(true);
		mapController.zoomIn();
		if (mapView.getZoomLevel() == mapView.getMaxZoomLevel()) {
			zoomInButton.setEnabled(false);
			Toast.makeText(this.getApplicationContext(), "已缩放至最大级别",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void zoomOut() {
		if (!zoomInButton.isEnabled())
			zoomInButton.setEnabled(true);
		mapController.zoomOut();
		if (mapView.getZoomLevel() == mapView.getMinZoomLevel()) {
			zoomOutButton.setEnabled(false);
			Toast.makeText(this.getApplicationContext(), "已缩小至最小级别",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds transit rows from the titles of the overlay items. With 5 items, indices 1 to 3 are
	 * listed; with 2 items or fewer the loop adds nothing.
	 */
	private void showTransitSteps() {
		details.clear();
		int n = transitOverlay.size();
		// 第1个和最后一个节点不显示
		for (int i = 1; i < n - 1; i++) {
			HashMap item = new HashMap();
			item.put("type", "bus");
			item.put("des", transitOverlay.getItem(i).getTitle());
			details.add(item);
		}
		detailsAdapter.notifyDataSetChanged();
	}

	/**
	 * 启动导航
	 */
	private void startNavigation() {
		// Needs both start and end set in the shared plan; each becomes a navigation point built
		// from its longitude, latitude and title.
		RoutePlan state = ITSApplication
				.getSharedState(this.getApplicationContext());
		BNaviPoint startPoint = new BNaviPoint(state.getStart().getLongitude(),
				state.getStart().getLatitude(), state.getStart().getTitle());
		BNaviPoint destPoint = new BNaviPoint(state.getEnd().getLongitude(),
				state.getEnd().getLatitude(), state.getEnd().getTitle());
		NaviLauncher.launchNavigation(this, startPoint, destPoint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.cb_traffic:
			// 是否有路况图层
			if (mapController.isMapLoadFinish()) {
				mapView.setTraffic(((CheckBox) v).isChecked());
			}
			break;
		// Degrees from the plan's destination are scaled by 1E6 and cut to int, latitude first as
		// GeoPoint expects: 12.3456789 becomes 12345678.
		case R.id.iv_mylocation:
			// 回到自己当前的位置
			mapController.animateTo(new GeoPoint((int) (ITSApplication
					.getSharedState(this.getApplicationContext())
					.getDestination().getLatitude() * 1E6), (int) (ITSApplication
					.getSharedState(this.getApplicationContext())
					.getDestination().getLongitude() * 1E6)));
			break;
		case R.id.zoom_in:
			zoomIn();
			break;
		case R.id.zoom_out:
			zoomOut();
			break;
		// The two buttons swap which of the map and details panes is visible, and swap their on
		// and off backgrounds to match.
		case R.id.btn_show_map:
			routeMapLayout.setVisibility(View.VISIBLE);
			routeDetailsLayout.setVisibility(View.GONE);
			showDetailsButton.setBackgroundResource(R.drawable.title_switch_right_off);
			showMapButton.setBackgroundResource(R.drawable.title_switch_left_on);
			break;
		case R.id.btn_show_details:
			routeDetailsLayout.setVisibility(View.VISIBLE);
			routeMapLayout.setVisibility(View.GONE);
			showDetailsButton.setBackgroundResource(R.drawable.title_switch_right_on);
			showMapButton.setBackgroundResource(R.drawable.title_switch_left_off);
			break;
		case R.id.btn_nav:
			startNavigation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_route);

		// The launching intent must carry extras with "type"; it is read before initViews, which
		// depends on it.
		routeType = this.getIntent().getExtras().getInt("type");

		// initViews must run before initMap, because initMap takes the controller from the mapView
		// that initViews looks up.
		initViews();
		initMap();

		RoutePlan state = ITSApplication
				.getSharedState(this.getApplicationContext());
		// 查路线
		MKPlanNode stNode = new MKPlanNode();
		// Plan degrees become E6 integers, latitude first, cut off by the int cast.
		stNode.pt = new GeoPoint((int) (state.getStart().getLatitude() * 1E6),
				(int) (state.getStart().getLongitude() * 1E6));

		MKPlanNode enNode = new MKPlanNode();
		enNode.pt = new GeoPoint((int) (state.getEnd().getLatitude() * 1E6),
				(int) (state.getEnd().getLongitude() * 1E6));

		// Only one search starts, and its result returns through the matching callback; a
		// routeType outside 0 to 2 starts none and leaves the map at its initial centre.
		switch (routeType) {
		case 0:
			search.setDrivingPolicy(-1);
			search.drivingSearch(null, stNode, null, enNode);
			break;
		case 1:
			// getName() from the shared plan is passed as transitSearch's city argument.
			search.transitSearch(ITSApplication.getSharedState(this
					.getApplicationContext()).getName(), stNode, enNode);
			break;
		case 2:
			search.walkingSearch(null, stNode, null, enNode);
			break;
		}

		// A location overlay marks the plan's destination; it is added whether or not a search was
		// started.
		MyLocationOverlay lo = new MyLocationOverlay(mapView);
		LocationData d = new LocationData();
		d.latitude = state.getDestination().getLatitude();
		d.longitude = state.getDestination().getLongitude();
		d.direction = 2.0f;
		lo.setData(d);
		mapView.getOverlays().add(lo);
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	/**
	 * 驾车路线
	 */
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		// Drawn only for a non-null result with error code 0. Plan 0, route 0 must exist.
		if (error == 0 && result != null) {
			// Unlike the transit and walking callbacks, a failed driving search shows no message.
			if (routeOverlay == null) {
				routeOverlay = new TapRouteOverlay(this, mapView);
			}
			// setData replaces the route in the reused overlay before the overlay is added and the
			// map refreshed.
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeOverlay);
			mapView.refresh();

			// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
			if (mapView.getController().isMapLoadFinish())
				mapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());

			// Fitting the span is skipped if the map has not finished loading, but centring on the
			// start still runs.
			mapView.getController().animateTo(result.getStart().pt);
			// Stored so that showRouteSteps lists the steps of the route just drawn.
			route = result.getPlan(0).getRoute(0);
			showRouteSteps("drive");
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

	}

	/**
	 * 公交路线
	 */
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		// Error code 4 returns without drawing or showing the not-found toast; any other nonzero
		// code, or a null result, shows it.
		if (error == 4) {
			return;
		}
		if (error == 0 && result != null) {
			if (transitOverlay == null) {
				transitOverlay = new TransitOverlay(this, mapView);
			}

			// Only the first transit plan is drawn and listed.
			transitOverlay.setData(result.getPlan(0));
			mapView.getOverlays().add(transitOverlay);
			mapView.refresh();

			// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
			if (mapView.getController().isMapLoadFinish())
				mapView.getController().zoomToSpan(
						transitOverlay.getLatSpanE6(),
						transitOverlay.getLonSpanE6());

			mapView.getController().animateTo(result.getStart().pt);
			showTransitSteps();
		} else {
			Toast.makeText(this.getApplicationContext(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 步行路线
	 */
	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		// Handled like the transit callback: code 4 returns quietly, success draws plan 0, route 0
		// through the shared routeOverlay, and other failures show a toast.
		if (error == 4) {
			return;
		}
		if (error == 0 && result != null) {
			// 通常可以方案对象中获取路线数据
			if (routeOverlay == null) {
				routeOverlay = new TapRouteOverlay(this, mapView);
			}
			routeOverlay.setData(result.getPlan(0).getRoute(0));
			mapView.getOverlays().add(routeOverlay);
			mapView.refresh();

			// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
			if (mapView.getController().isMapLoadFinish())
				mapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(),
						routeOverlay.getLonSpanE6());

			mapView.getController().animateTo(result.getStart().pt);
			route = result.getPlan(0).getRoute(0);
			showRouteSteps("walk");
		} else {
			Toast.makeText(this.getApplicationContext(), "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		}
	}

}
