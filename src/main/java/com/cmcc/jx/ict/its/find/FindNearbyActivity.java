/*
 * Shows a map with up to three layers near the shared route plan's destination: traffic cameras,
 * parking lots and gas stations. Cameras and parking lots come from HTTP GET requests whose JSON
 * replies reach onSuccess, which fills cameraList or parklotList and builds the matching overlay;
 * gas stations come from a paged nearby search whose pages are gathered in onGetPoiResult. Each
 * layer's checkbox fetches data while its overlay is still null and afterwards only adds or
 * removes the existing overlay. Detail popups are built lazily and offer buttons that store the
 * chosen point as start or end in the shared RoutePlan and open MapRouteActivity, or open the
 * camera video screen. The location client runs only between onResume and onPause, and one loading
 * dialog is shared by all requests and dismissed by each result handler.
 */
package com.cmcc.jx.ict.its.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.camera.Camera;
import com.cmcc.jx.ict.its.home.camera.HomeTrafficVideoActivity;
import com.cmcc.jx.ict.its.map.route.MapRouteActivity;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;
import app.route.Location;
import app.route.OverlayTapListener;
import app.route.PoiOverlay;
import app.route.RoutePlan;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindNearbyActivity extends Activity implements View.OnClickListener, MKSearchListener,
		MsgCallback {

	MapView mapView;
	MapController mapController = null;
	private LocationClient locationClient = null;
	MyLocationOverlay myLocationOverlay = null;
	/**
	 * Created by the first request method that needs it and reused after that; onNetworkError,
	 * onErrorCode, onSuccess and finishGasSearch each dismiss it.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Set up in initMap with this activity as listener, so gas station pages come back through
	 * onGetPoiResult.
	 */
	private MKSearch poiSearch;

	/**
	 * Each overlay stays null until its first data arrives; onClick uses that null to choose
	 * between starting a fetch and just showing or hiding the overlay.
	 */
	PoiOverlay gasOverlay;
	PoiOverlay parklotOverlay;
	PoiOverlay cameraOverlay;

	/**
	 * Both lists are only appended to by onSuccess and read when the overlays are drawn;
	 * cameraList is also handed whole to the video screen.
	 */
	ArrayList<PoiItem> parklotList = new ArrayList<PoiItem>();
	ArrayList<Camera> cameraList = new ArrayList<Camera>();

	/**
	 * Passed to getItem on the parking or gas overlay by the route buttons; it starts at -1 and
	 * must hold a valid overlay index before those buttons are pressed.
	 */
	int selectedIndex = -1;

	private CheckBox videoCheckBox;
	private CheckBox parklotCheckBox;
	private CheckBox gasCheckBox;
	Button zoomInButton;
	private Button zoomOutButton;

	Drawable selectedMarker = null;

	/**
	 * Gas search page counter; requestGasStations sets it to 0, and onGetPoiResult increments it
	 * before asking for the next page.
	 */
	private int poiPage = 0;

	PopupWindow gasPopup;
	TextView gasNameView;
	TextView gasAddrView;

	PopupWindow parklotPopup;
	private TextView parklotNameView;
	private TextView residueNumView;
	private TextView totalNumView;

	PopupWindow cameraPopup;
	private TextView cameraNameView;
	private TextView cameraAddrView;

	/**
	 * Must be non-null when btn_video is pressed, because its index tells the video screen which
	 * entry of cameraList to open.
	 */
	Camera selectedCamera;

	/**
	 * Each listener is built with a reference to this activity.
	 */
	private BDLocationListener locationListener = new NearbyLocationListener(this);

	private OverlayTapListener gasTapListener = new GasStationSelectListener(this);

	private OverlayTapListener parklotTapListener = new ParkingSelectListener(this);

	private OverlayTapListener cameraTapListener = new CameraSelectListener(this);

	/**
	 * Builds the query from the destination's longitude, latitude, the range and the type; the
	 * reply arrives tagged THREAD_PARKLOT_LIST. Example: range 5 concatenates as a double, giving
	 * len=5.0&type=1. The destination must be non-null, which the cb_parklot case checks before
	 * calling.
	 */
	private void requestParklots(double range, String poiType) {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();

		RoutePlan sharedState = ITSApplication.getSharedState(getApplicationContext());
		String param = "lon=" + sharedState.getDestination().getLongitude() + "&lat="
				+ sharedState.getDestination().getLatitude() + "&len=" + range + "&type=" + poiType;
		HttpUtil.sendGet(RequestType.THREAD_PARKLOT_LIST, "ajax_getParkInfo.action", param, 30000,
				this);
	}

	/**
	 * Writes into views that only exist after createParklotPopup has run. The total capacity is
	 * held in the item's type field and the free spaces in its count field, as filled by
	 * onSuccess.
	 */
	void showParklotInfo(PoiItem item) {

		parklotNameView.setText(item.getName());
		totalNumView.setText(String.valueOf(item.getType()));
		residueNumView.setText(String.valueOf(item.getCount()));

	}

	/**
	 * Needs createCameraPopup to have run first, since the two text views are found there.
	 */
	void showCameraInfo(Camera camera) {

		cameraNameView.setText(camera.getName());
		cameraAddrView.setText(camera.getAddress());
	}

	/**
	 * Sends clicks from the back button, both zoom buttons, all four checkboxes and the centering
	 * button to onClick.
	 */
	private void initViews() {

		findViewById(R.id.iv_back).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map_traffic_camera);
		zoomInButton = (Button) findViewById(R.id.btn_zoomin);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (Button) findViewById(R.id.btn_zoomout);
		zoomOutButton.setOnClickListener(this);
		videoCheckBox = (CheckBox) findViewById(R.id.cb_video);
		videoCheckBox.setOnClickListener(this);
		parklotCheckBox = (CheckBox) findViewById(R.id.cb_parklot);
		parklotCheckBox.setOnClickListener(this);
		gasCheckBox = (CheckBox) findViewById(R.id.cb_gas_station);
		gasCheckBox.setOnClickListener(this);
		findViewById(R.id.cb_traffic).setOnClickListener(this);
		findViewById(R.id.btn_loc_center).setOnClickListener(this);
	}

	/**
	 * Depends on initViews having found mapView. The location client is configured for high
	 * accuracy, GPS on, bd09ll coordinates and updates every 5000 ms, but it is only started
	 * later, in onResume.
	 */
	private void initMap() {

		/* 设置地图部分 */
		mapController = mapView.getController();
		mapController.enableClick(true);
		mapController.setZoomGesturesEnabled(true);
		mapController.setCompassMargin(5, 5);
		mapController.setZoomWithTouchEventCenterEnabled(false);
		mapController.setZoom(16);

		/* 默认地图中心点 */
		mapController.animateTo(new GeoPoint(28696712, 115868988));

		/* 设置定位部分 */
		locationClient = new LocationClient(this.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置高精度模式
		option.setCoorType("bd09ll");// 设置百度经纬度
		option.setOpenGps(true);
		option.setScanSpan(5000);
		option.setIsNeedAddress(false);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);

		/* 设置信息搜索相关部分 */
		poiSearch = new MKSearch();
		// Binds the search to the application's map manager and to this activity as its listener.
		poiSearch.init(ITSApplication.getMapManager(getApplicationContext()), this);

	}

	/**
	 * Sends no parameters; the reply arrives tagged THREAD_GET_TRAFFIC_CAMERA. Called from
	 * onCreate, and again from cb_video while cameraOverlay is still null.
	 */
	private void requestCameras() {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		HttpUtil.sendGet(RequestType.THREAD_GET_TRAFFIC_CAMERA, "ajax_getCamInfo.action", null,
				30000, this);

	}

	/**
	 * The nearby search reports to onGetPoiResult through this activity, page after page. GeoPoint
	 * takes latitude first as degrees times 1E6, truncated by the cast: 28.5 becomes 28500000.
	 */
	private void requestGasStations() {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		RoutePlan sharedState = ITSApplication.getSharedState(getApplicationContext());
		poiSearch.poiSearchNearBy("加油站", new GeoPoint(
				(int) (sharedState.getDestination().getLatitude() * 1E6),
				(int) (sharedState.getDestination().getLongitude() * 1E6)), 20000);

		poiPage = 0;

	}

	/**
	 * The zoom-out button is wired to this method, so reaching the maximum level disables that
	 * button. zoomInButton, which is wired to zoomOut, is re-enabled here because zooming in
	 * always moves away from the minimum.
	 */
	private void zoomIn() {

		if (!zoomInButton.isEnabled()) {
			zoomInButton.setEnabled(true);
		}
		mapController.zoomIn();
		if (mapView.getZoomLevel() == mapView.getMaxZoomLevel()) {
			zoomOutButton.setEnabled(false);
			Toast.makeText(getApplicationContext(), "已缩放至最大级别", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mirror of zoomIn: reaching the minimum level disables zoomInButton, the button that leads
	 * here, and zoomOutButton is re-enabled first.
	 */
	private void zoomOut() {

		if (!zoomOutButton.isEnabled()) {
			zoomOutButton.setEnabled(true);
		}
		mapController.zoomOut();
		if (mapView.getZoomLevel() == mapView.getMinZoomLevel()) {
			zoomInButton.setEnabled(false);
			Toast.makeText(getApplicationContext(), "已缩小至最小级别", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The first call only builds the popup and does not show it; later calls just close it if it
	 * is showing.
	 */
	final void toggleGasPopup() {

		if (gasPopup == null) {
			createGasPopup();
		} else {
			if (gasPopup.isShowing()) {
				gasPopup.dismiss();
			}
		}
	}

	/**
	 * The popup fills the width and wraps its height. A background drawable is set together with
	 * outside-touchable so that a touch outside can close it; its three buttons report to onClick.
	 */
	private void createGasPopup() {

		View view = LayoutInflater.from(this).inflate(R.layout.popup_gas_details, null, false);
		gasPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, false);
		gasPopup.setAnimationStyle(R.style.AnimationFade);
		gasPopup.setBackgroundDrawable(new BitmapDrawable());
		gasPopup.setOutsideTouchable(true);
		gasPopup.setFocusable(true);

		gasNameView = (TextView) view.findViewById(R.id.tv_name);
		gasAddrView = (TextView) view.findViewById(R.id.tv_addr);

		view.findViewById(R.id.tv_gas_route_start).setOnClickListener(this);
		view.findViewById(R.id.tv_gas_route_end).setOnClickListener(this);
		view.findViewById(R.id.tv_gas_details).setOnClickListener(this);

		gasPopup.setOnDismissListener(new GasStationDismissListener(this));
	}

	/**
	 * Each call adds every entry of parklotList to the overlay and adds the overlay to the map,
	 * creating it with the blue icon and the tap listener only the first time.
	 */
	private void showParklotOverlay() {
		if (parklotOverlay == null) {
			parklotOverlay = new PoiOverlay(getResources()
					.getDrawable(R.drawable.icon_navi_poi_parking_blue), mapView);
			parklotOverlay.setListener(parklotTapListener);

		}

		for (PoiItem item : parklotList) {

			OverlayItem overlayItem = new OverlayItem(new GeoPoint(
					(int) (item.getLatitude() * 1E6), (int) (item.getLongitude() * 1E6)), "item",
					"item");
			// 绘制标注时要根据停车场余位不同而使用不同的icon
			if (item.getCount() == 0) {
				overlayItem.setMarker(getResources().getDrawable(
						R.drawable.icon_navi_poi_parking_red));
			} else {
				// The yellow threshold is 20 percent of capacity. Example: a total of 50 gives
				// 10.0, so 10 free spaces show yellow, 11 show the default icon, and 0 has already
				// been shown red above.
				if (item.getCount() <= item.getType() * 0.2) {
					overlayItem.setMarker(getResources().getDrawable(
							R.drawable.icon_navi_poi_parking_yellow));
				} else {
					overlayItem.setMarker(getResources().getDrawable(R.drawable.icon_navi_poi_parking));
				}
			}
			parklotOverlay.addItem(overlayItem);

		}
		mapView.getOverlays().add(parklotOverlay);
		mapView.refresh();
	}

	/**
	 * Same lazy pattern as toggleGasPopup: the first call builds the popup without showing it.
	 */
	final void toggleParklotPopup() {
		if (parklotPopup == null) {
			createParklotPopup();
		} else {
			if (parklotPopup.isShowing()) {
				parklotPopup.dismiss();
			}
		}
	}

	private void createParklotPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_parklot_details, null, false);
		parklotPopup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,false);
		
		parklotPopup.setAnimationStyle(R.style.AnimationFade);
		parklotPopup.setBackgroundDrawable(new BitmapDrawable());
		parklotPopup.setOutsideTouchable(true);
		parklotPopup.setFocusable(true);

		parklotNameView = (TextView) view.findViewById(R.id.tv_name);
		residueNumView = (TextView) view.findViewById(R.id.residue_num);
		totalNumView = (TextView) view.findViewById(R.id.total_num);
		
		view.findViewById(R.id.tv_route_start).setOnClickListener(this);
		view.findViewById(R.id.tv_route_end).setOnClickListener(this);
		view.findViewById(R.id.tv_details).setOnClickListener(this);
		
		parklotPopup.setOnDismissListener(new ParkingDismissListener(this));

	}

	/**
	 * Every camera shares the overlay's default icon; coordinates are scaled to E6 integers, so
	 * 28.5 becomes 28500000.
	 */
	private void showCameraOverlay() {

		if (cameraOverlay == null) {
			cameraOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.icon_traffic_camera), mapView);
			cameraOverlay.setListener(cameraTapListener);
		}
		for (Camera camera : cameraList) {

			OverlayItem item = new OverlayItem(new GeoPoint((int) (camera.getLatitude() * 1E6), (int) (camera.getLongitude() * 1E6)), "item", "item");

			cameraOverlay.addItem(item);

		}

		mapView.getOverlays().add(cameraOverlay);
		mapView.refresh();

	}

	final void toggleCameraPopup() {
		if (cameraPopup == null) {
			createCameraPopup();
		} else {
			if (cameraPopup.isShowing()) {
				cameraPopup.dismiss();
			}
		}
	}

	/**
	 * Only the video button is wired, and it leads to the btn_video case in onClick.
	 */
	private void createCameraPopup() {
		View view = getLayoutInflater().inflate(R.layout.popup_camera_detail,
				null, false);
		cameraPopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		cameraPopup.setAnimationStyle(R.style.AnimationFade);
		cameraPopup.setBackgroundDrawable(new BitmapDrawable());
		cameraPopup.setOutsideTouchable(true);
		cameraPopup.setFocusable(true);
		cameraNameView = (TextView) view.findViewById(R.id.tv_camera_name);
		cameraAddrView = (TextView) view.findViewById(R.id.tv_camera_addr);
		view.findViewById(R.id.btn_video).setOnClickListener(this);
		cameraPopup.setOnDismissListener(new CameraDismissListener(
				this));
	}

	/**
	 * Does nothing if the client was never created or is not running.
	 */
	private void stopLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	/**
	 * A location is requested only once the client reports that it has started.
	 */
	private void startLocation() {

		locationClient.start();
		locationClient.registerLocationListener(locationListener);
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	/**
	 * Every request type gets the same toast here.
	 */
	@Override
	public void onNetworkError(RequestType type) {

		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();

	}

	@Override
	public void onErrorCode(RequestType type, int error_code) {

		Toast.makeText(getApplicationContext(), "错误码：" + error_code,
				Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();

	}

	/**
	 * A reply counts as a success only when its result field is the string "0"; any other value
	 * shows the server's msg text in a toast.
	 */
	@Override
	public void onSuccess(RequestType type, String result_data) {

		boolean showToast = false;
		String message = null;

		try {
			JSONObject json = new JSONObject(result_data);

			// Both keys are required; if either is missing, a JSONException is thrown and the
			// parse-error toast replaces the message.
			String result = json.getString("result");
			message = json.getString("msg");

			if ("0".equals(result)) {

				switch (type) {
				case THREAD_GET_TRAFFIC_CAMERA:
					JSONArray cameras = json.getJSONArray("List");
					JSONObject cameraJson;

					for (int i = 0; i < cameras.length(); i++) {
						Camera camera = new Camera();
						cameraJson = cameras.getJSONObject(i);
						// The index is the position in this reply's array; btn_video passes it to
						// the video screen as its starting entry.
						camera.setIndex(i);
						camera.setUrl(cameraJson.getString("url"));
						camera.setLongitude(cameraJson.getDouble("lon"));
						camera.setLatitude(cameraJson.getDouble("lat"));
						camera.setAddress(cameraJson.getString("address"));
						camera.setName(cameraJson.getString("name"));
						cameraList.add(camera);
					}

					if (cameraList.size() == 0) {
						// An empty array shows a toast and leaves cameraOverlay null, so ticking
						// the checkbox again sends a new request.
						showToast = true;
						message = "摄像头列表为空!";
					} else {
						showCameraOverlay();
						// The box is ticked in code so that it matches the overlay now shown on
						// the map.
						videoCheckBox.setChecked(true);
					}

					break;
				case THREAD_PARKLOT_LIST:

					JSONArray parkings = json.getJSONArray("List");
					JSONObject parkingJson;

					for (int i = 0; i < parkings.length(); i++) {

						PoiItem parking = new PoiItem();
						parkingJson = parkings.getJSONObject(i);
						parking.setDetail(parkingJson.getString("id"));
						parking.setName(parkingJson.getString("parkname"));
						// Coordinates and counts come as strings and are parsed, so "12" becomes
						// 12.
						parking.setLongitude(Double.valueOf(
								parkingJson.getString("lon")).doubleValue());
						parking.setLatitude(Double.valueOf(
								parkingJson.getString("lat")).doubleValue());
						parking.setAddress(parkingJson.getString("address"));
						// total_num is stored as the type and last_num as the count;
						// showParklotOverlay and showParklotInfo read them that way.
						parking.setType(Integer.valueOf(
								parkingJson.getString("total_num")).intValue());
						parking.setCount(Integer.valueOf(
								parkingJson.getString("last_num")).intValue());
						parklotList.add(parking);
					}

					if (parklotList.size() == 0) {
						showToast = true;
						message = "停车场列表为空!";
					} else {
						showParklotOverlay();
						parklotCheckBox.setChecked(true);
					}

					break;
				// Detail replies only show the server message.
				case THREAD_PARKLOT_DETAIL:
					showToast = true;
					break;
				default:
					showToast = true;
					break;
				}
			} else {
				showToast = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast = true;
			message = "解析数据发生异常！";
		}

		if (showToast) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}

		loadingDialog.dismiss();

	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		OverlayItem item = null;
		
		Location location;
		
		// Each branch below is chosen by the clicked view's id; checkbox branches read the box
		// state after the click.
		switch (v.getId()) {
		// btn_zoomin 执行缩小，btn_zoomout 执行放大
		case R.id.btn_zoomin:
			zoomOut();
			break;
		case R.id.btn_zoomout:
			zoomIn();
			break;

		case R.id.cb_video:
			// Before any data exists, unticking does nothing; ticking fetches, and onSuccess later
			// adds the overlay and ticks the box itself.
			if (cameraOverlay == null) {
				if (((CheckBox) v).isChecked()) {
					requestCameras();
				}
			} else {
				if (((CheckBox) v).isChecked()) {
					mapView.getOverlays().add(cameraOverlay);
				} else {
					mapView.getOverlays().remove(cameraOverlay);
				}
				mapView.refresh();
			}
			break;

		case R.id.cb_parklot:
			if (ITSApplication.getSharedState(getApplicationContext()).getDestination() != null) {

				if (parklotOverlay == null) {
					if (((CheckBox) v).isChecked()) {
						// Asks for parking within range 5 with type "1".
						requestParklots(5, "1");
					}
				} else {
					if (((CheckBox) v).isChecked()) {
						mapView.getOverlays().add(parklotOverlay);
					} else {
						mapView.getOverlays().remove(parklotOverlay);

					}
					mapView.refresh();
				}

			} else {
				Toast.makeText(getApplicationContext(), "正在确定您的地理位置。。请稍后", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.cb_gas_station:

			if (ITSApplication.getSharedState(getApplicationContext()).getDestination() != null) {

				if (gasOverlay == null) {
					if (((CheckBox) v).isChecked()) {
						requestGasStations();
					}
				} else {
					if (((CheckBox) v).isChecked()) {
						mapView.getOverlays().add(gasOverlay);
					} else {
						mapView.getOverlays().remove(gasOverlay);
					}
					mapView.refresh();
				}

			} else {
				Toast.makeText(getApplicationContext(), "正在确定您的地理位置。。请稍后", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.cb_traffic:
			mapView.setTraffic(((CheckBox) v).isChecked());
			break;

		case R.id.btn_loc_center:
			
			// Centering needs a known destination; otherwise a waiting toast is shown.
			location = ITSApplication.getSharedState(getApplicationContext()).getDestination();
			if (location!= null) {
				mapController.animateTo(new GeoPoint(
						(int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
			} else {
				Toast.makeText(getApplicationContext(), "正在确定您的地理位置。。请稍后", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_route_start:
			// Turns the overlay item's E6 point back into degrees, so 28500000 becomes 28.5, and
			// takes its title from the parking popup's name view.
			item = parklotOverlay.getItem(selectedIndex);

			Location start = new Location();
			start.setLatitude(item.getPoint().getLatitudeE6() / 1E6);
			start.setLongitude(item.getPoint().getLongitudeE6() / 1E6);
			start.setTitle(parklotNameView.getText().toString());
			ITSApplication.getSharedState(getApplicationContext()).setStart(start);

			// The shared RoutePlan now holds this parking lot as the start point when the route
			// screen opens.
			intent = new Intent(this, MapRouteActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_route_end:
			item = parklotOverlay.getItem(selectedIndex);
			Location end = new Location();
			end.setLatitude(item.getPoint().getLatitudeE6() / 1E6);
			end.setLongitude(item.getPoint().getLongitudeE6() / 1E6);
			end.setTitle(parklotNameView.getText().toString());
			ITSApplication.getSharedState(getApplicationContext()).setEnd(end);
			intent = new Intent(this, MapRouteActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_gas_route_start:

			// Same as the parking route buttons, but reads gasOverlay and the gas popup's name
			// view.
			item = gasOverlay.getItem(selectedIndex);

			location = new Location();
			location.setTitle(gasNameView.getText().toString());
			location.setLatitude(item.getPoint().getLatitudeE6() / 1E6);
			location.setLongitude(item.getPoint().getLongitudeE6() / 1E6);
			ITSApplication.getSharedState(getApplicationContext()).setStart(location);
			startActivity(new Intent(this, MapRouteActivity.class));

			break;

		case R.id.tv_gas_route_end:
			item = gasOverlay.getItem(selectedIndex);

			location = new Location();
			location.setTitle(gasNameView.getText().toString());
			location.setLatitude(item.getPoint().getLatitudeE6() / 1E6);
			location.setLongitude(item.getPoint().getLongitudeE6() / 1E6);
			ITSApplication.getSharedState(getApplicationContext()).setEnd(location);
			startActivity(new Intent(this, MapRouteActivity.class));
			break;

		case R.id.btn_video:
			intent = new Intent(this, HomeTrafficVideoActivity.class);
			// Passes the whole camera list together with the selected camera's index.
			intent.putExtra("camera", cameraList);
			intent.putExtra("index", selectedCamera.getIndex());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The layout must be set before initViews, and initViews before initMap, which needs mapView.
	 * Cameras are fetched at once, so the video layer appears without user action.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		initViews();
		initMap();
		requestCameras();
	}

	@Override
	protected void onDestroy() {

		// Stops location updates and then destroys the map view.
		if (locationClient != null) {
			locationClient.stop();
		}
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * The empty callbacks are required by MKSearchListener; only onGetPoiResult is used.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
	}

	/**
	 * A failed, null or empty page, or a next page that cannot be asked for, ends the gas search.
	 * Items gathered from earlier pages are shown then; with nothing gathered, a failure toast
	 * appears instead.
	 */
	@Override
	public void onGetPoiResult(MKPoiResult results, int type, int error) {

		if (error != 0 || results == null) {
			finishGasSearch();
			return;
		}

		if (results.getCurrentNumPois() > 0) {

			if (gasOverlay == null) {
				gasOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.icon_navi_poi_gas), mapView);
				gasOverlay.setListener(gasTapListener);
			}


				MKPoiInfo info;
				// Points arrive already in E6 units, so no scaling is needed; the name and address
				// fill the item's two text fields.
				for (int i = 0; i < results.getAllPoi().size(); i++) {
					info = results.getPoi(i);
					gasOverlay.addItem(new OverlayItem(new GeoPoint(info.pt
							.getLatitudeE6(), info.pt.getLongitudeE6()),
							info.name, info.address));
				}
				
			// The pre-increment means a result for page 0 asks for page 1. A return of 0 means the
			// next page will come back through this method.
			if (poiSearch.goToPoiPage(++poiPage) != 0) {
				finishGasSearch();
			}
		} else {
			finishGasSearch();
		}
	}

	/**
	 * The overlay is added to the map only once, when gathering ends, and only if it holds items.
	 */
	private void finishGasSearch() {
		if (gasOverlay != null && gasOverlay.size() > 0) {
			mapView.getOverlays().add(gasOverlay);
			mapView.refresh();
		} else {
			Toast.makeText(getApplicationContext(), "获取失败！", Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}

	/**
	 * Stopping here and restarting in onResume keeps location updates limited to the time the
	 * screen is in the foreground.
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
