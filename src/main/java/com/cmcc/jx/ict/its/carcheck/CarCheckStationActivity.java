/*
 * Shows one inspection station: its name, address and picture, a map marker at its coordinates,
 * and a reservation count fetched over HTTP. onCreate unwraps the station map and the two charges
 * from the Intent, then runs initViews, initMap, showStation and loadOrderCount in that order,
 * each step using views or the map controller set up by an earlier one. Location updates start in
 * onResume and stop in onPause. One button forwards the station to CarCheckScreenActivity; the
 * other stores the marker's point as the route end in shared state and opens MapRouteActivity.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;
import com.cmcc.jx.ict.its.util.ImageLoader;
import com.cmcc.jx.ict.its.util.ParamsHolder;

import app.net.HttpUtil;
import app.net.MsgCallback;
import app.route.Location;
import app.route.OverlayTapListener;
import app.route.PoiOverlay;

import java.util.Map;

/**
 * 年检站中车检站点详情
 *
 */
public class CarCheckStationActivity extends BaseActivity implements
		View.OnClickListener, MKSearchListener, MsgCallback {
	/**
	 * Station data from the Intent; the keys read here are stationName, stationAddress,
	 * stationPic, stationPoi and id.
	 */
	private Map stationInfo;
	private TextView nameView;
	private TextView addressView;
	private TextView reserveView;
	private ImageButton backButton;
	private ImageView stationPicView;
	MapView mapView;
	private MapController mapController = null;
	private LocationClient locationClient = null;
	LocationData locationData = null;
	private MyLocationOverlay locationOverlay = null;
	private Button inNianjianButton;
	private Button naviButton;
	private MKSearch search;
	int orderCount = -1;
	Drawable placeholder = null;
	private int state = 0;
	/**
	 * Built by showStation; the navigation handler reads its address.
	 */
	Station stationLocation;
	/**
	 * Made on the first showStation call; its first item is the navigation target.
	 */
	PoiOverlay stationOverlay;
	private String description;
	private Integer serviceCharge; // 服务费
	private Integer settingDamages;// 违约赔偿金
	/**
	 * The same listener instance must be used to register and unregister, so it is held in a
	 * field.
	 */
	private BDLocationListener locationListener = new StationLocationListener(
			this);
	private OverlayTapListener overlayTapListener = new StationSelectListener(
			this);

	/**
	 * Reads stationInfo, so onCreate must assign it before calling this.
	 */
	private void initViews() {
		nameView = (TextView) findViewById(R.id.tv_station_name);
		nameView.setText((CharSequence) stationInfo.get("stationName"));
		addressView = (TextView) findViewById(R.id.tv_station_address);
		addressView.setText((CharSequence) stationInfo.get("stationAddress"));
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));

		stationPicView = (ImageView) findViewById(R.id.iv_station_pic);
		// A null or empty picture path shows the bundled default icon with no load; otherwise the
		// path goes to ImageLoader with that icon as the third argument.
		if (stationInfo.get("stationPic") == null
				|| ((String) stationInfo.get("stationPic")).isEmpty()) {

			stationPicView.setImageResource(R.drawable.icon_carcheck_defualt);
		} else {
			ImageLoader imageLoader = new ImageLoader(this,
					R.drawable.icon_carcheck_defualt);
			imageLoader.displayImage((String) stationInfo.get("stationPic"),
					stationPicView, R.drawable.icon_carcheck_defualt);

		}
		reserveView = (TextView) findViewById(R.id.tv_station_yuyue);
		// 预约人数初始为0
		reserveView.setText("已有  0  人预约成功");
		// mapView must be found here because initMap, called next, takes its controller.
		mapView = (MapView) findViewById(R.id.map_carcheck_local);

		inNianjianButton = (Button) findViewById(R.id.btn_inNianjian);
		inNianjianButton.setOnClickListener(this);
		naviButton = (Button) findViewById(R.id.btn_carcheck_navi);
		naviButton.setOnClickListener(this);
	}

	/**
	 * Zoom 14 and a fixed centre are set before the station is known; showStation later moves the
	 * map onto the station.
	 */
	private void initMap() {
		mapController = mapView.getController();

		mapController.enableClick(true);
		mapController.setZoomGesturesEnabled(true);
		mapController.setCompassMargin(5, 5);
		mapController.setZoomWithTouchEventCenterEnabled(false);

		mapController.setZoom(14);// 预设zoom
		GeoPoint point = new GeoPoint((int) (28.696712 * 1e6),
				(int) (115.868988 * 1e6));
		mapController.animateTo(point);// 预设中心位置

		// The client is configured here but only started in onResume, which runs after onCreate;
		// setScanSpan asks for a repeat interval of 5000 ms.
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setScanSpan(5000);
		option.setIsNeedAddress(false);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		// The search registers this activity as its MKSearchListener, and every result callback
		// below is empty.
		search = new MKSearch();
		search.init(ITSApplication.getMapManager(getApplicationContext()), this);

		GeoPoint locationPoint = new GeoPoint((int) (28.696712 * 1e6),
				(int) (115.868988 * 1e6));
		mapController.animateTo(locationPoint);
	}

	/**
	 * stationPoi must be text "latitude,longitude"; for example "28.7,115.9" splits into latitude
	 * 28.7 and longitude 115.9. Without a comma the [1] index throws, and a missing value throws
	 * NullPointerException.
	 */
	private void showStation() {

		stationLocation = new Station();
		stationLocation.setName((String) stationInfo.get("stationName"));
		stationLocation.setLatitude(Double.valueOf(((String) stationInfo
				.get("stationPoi")).toString().split(",")[0]));
		stationLocation.setLongitude(Double.valueOf(((String) stationInfo
				.get("stationPoi")).toString().split(",")[1]));
		stationLocation.setAddress((String) stationInfo.get("stationAddress"));
		// Only the first call creates the overlay and attaches the tap listener.
		if (stationOverlay == null) {
			stationOverlay = new PoiOverlay(getResources().getDrawable(
					R.drawable.icon_traffic_camera), mapView);
			stationOverlay.setListener(overlayTapListener);
		}
		// GeoPoint takes the latitude first, then the longitude.
		OverlayItem mOverlayItem = new OverlayItem(new GeoPoint(
				(int) (stationLocation.getLatitude() * 1E6),
				(int) (stationLocation.getLongitude() * 1E6)), "item", "item");
        // The item is added before the overlay goes onto the map, and refresh then redraws with
        // the marker shown.
        stationOverlay.addItem(mOverlayItem);
        mapView.getOverlays().add(stationOverlay);
		mapController.animateTo(new GeoPoint((int) (stationLocation
				.getLatitude() * 1E6), (int) (stationLocation.getLongitude() * 1E6)));
		mapView.refresh();
	}

	/**
	 * Stops and unregisters only when the client exists and is running, so calling it before
	 * startLocation does nothing.
	 */
	private void stopLocation() {
		if (null != locationClient) {
			if (locationClient.isStarted()) {
				locationClient.stop();
				locationClient
						.unRegisterLocationListener(locationListener);
			}
		}
	}

	/**
	 * Relies on initMap having created locationClient, which onCreate does before onResume runs;
	 * requestLocation is only asked for once the client reports itself started.
	 */
	private void startLocation() {
		locationClient.start();
		locationClient.registerLocationListener(locationListener);
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	/**
	 * The station id from the Intent map picks whose count is fetched; the reply reaches onSuccess
	 * with the THREAD_GET_CARCHECK_STATION_ORDERCOUNT type.
	 */
	public void loadOrderCount() {
		String id = (String) stationInfo.get("id");
		String requestCommand = "carcheck/getcount/" + id;
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_GET_CARCHECK_STATION_ORDERCOUNT,
				requestCommand, "", false, 30000, this);
	}

	/**
	 * Network failures and error codes are ignored, which leaves the placeholder count of 0 on
	 * screen.
	 */
	@Override
	public void onNetworkError(RequestType requestType) {

	}

	@Override
	public void onErrorCode(RequestType requestType, int code) {

	}

	@Override
	public void onSuccess(RequestType requestType, String resultData) {
		// The reply body is shown as the count just as received; a null or blank body keeps the
		// earlier text.
		if (requestType == RequestType.THREAD_GET_CARCHECK_STATION_ORDERCOUNT) {
			if ((resultData != null) && (!resultData.toString().trim().isEmpty())) {
				 reserveView.setText("已有 "+resultData+" 人成功预约");
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_inNianjian: {
			Intent carCheckIntent = new Intent(this,
					CarCheckScreenActivity.class);
			ParamsHolder holder = new ParamsHolder();
			holder.setMap(stationInfo);
			Log.i("name", (String) stationInfo.get("stationName"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("map", holder);
			bundle.putInt("serviceCharge", serviceCharge);
			bundle.putInt("settingDamages", settingDamages);
			carCheckIntent.putExtras(bundle);
			startActivity(carCheckIntent);
			break;
		}
		case R.id.btn_carcheck_navi: {
			// The route end comes from the marker's stored point, not from stationInfo, so it
			// carries the truncated microdegree values; getItem(0) needs showStation to have added
			// the item.
			OverlayItem i = this.stationOverlay.getItem(0);
			Location endLocation = new Location();

			endLocation.setTitle(this.stationLocation.getAddress());
			// For example, 115868988 / 1E6 = 115.868988.
			endLocation.setLatitude(((i.getPoint().getLatitudeE6()) / (1E6)));
			endLocation.setLongitude(((i.getPoint().getLongitudeE6()) / (1E6)));

			// The end point goes through shared application state, and the Intent itself carries
			// no extras.
			ITSApplication.getSharedState(getApplicationContext()).setEnd(
					endLocation);
			Intent mapRouteIntent = new Intent(this, MapRouteActivity.class);
			startActivity(mapRouteIntent);
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcheck_station);
		Intent stationInfo = getIntent();
		Bundle bundle = stationInfo.getExtras();
		// Extras must hold a ParamsHolder under "map", as CarCheckMainItemClickListener sends it;
		// without extras these lines throw NullPointerException.
		ParamsHolder outMap = (ParamsHolder) bundle.get("map");
		this.stationInfo = outMap.getMap();
		this.description = bundle.getString("description");
		// getInt returns 0 for an absent key, so both charges are never null when unboxed again in
		// onClick.
		this.serviceCharge = bundle.getInt("serviceCharge");
		this.settingDamages = bundle.getInt("settingDamages");

		// The order matters: showStation needs mapView and mapController from the two calls before
		// it.
		initViews();
		initMap();

		showStation();
		loadOrderCount();
	}

	@Override
	protected void onDestroy() {
		// The client is stopped here even if onPause already stopped it, and the map view is
		// destroyed before the superclass teardown.
		if (null != locationClient) {

			locationClient.stop();
		}
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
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

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}

	/**
	 * With onResume, this keeps location updates running only while the screen is in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
	}
	@Override
	public void onResume() {
		super.onResume();
		startLocation();
	}
}
