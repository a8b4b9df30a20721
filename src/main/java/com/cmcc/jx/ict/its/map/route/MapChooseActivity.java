/*
 * Lets the user tap a Baidu map to fill one slot of the shared RoutePlan: start, waypoint or
 * destination, chosen by the point_type extra. onCreate wires the views, the map controller, the
 * MKSearch and the two popups. Once the map loads, refreshOverlays draws the plan's destination
 * and its existing start, waypoint and end. A tap places a marker, shows the OK popup and starts a
 * reverse geocode, which onGetAddrResult answers later. OK writes the tapped point and address
 * into the RoutePlan and closes the screen.
 */
package com.cmcc.jx.ict.its.map.route;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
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

import app.route.Location;
import app.route.PoiOverlay;
import app.route.RoutePlan;

public class MapChooseActivity extends BaseActivity implements View.OnClickListener, MKMapTouchListener, MKMapViewListener, MKSearchListener {

    private MapView mapView;
    private MapController mapController = null;
    private PoiOverlay poiOverlay = null;
    /**
     * The one marker for the tapped point, reused across taps so the map never shows more than
     * one.
     */
    private OverlayItem clickedItem = null;
    private MyLocationOverlay locationOverlay = null;
    private ImageView posImage;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView messageText;
    private ProgressBar progressBar;
    private MKSearch search = null;  // 搜索模块
    private LinearLayout popLayout;
    private CheckBox trafficCheckBox;

    private PopupWindow tipPopup;
    private PopupWindow toastPopup;//显示地址描述
    private PopupWindow completePopup;//确定按钮

    /**
     * The last tapped point, null until the first tap; saveSelectedPoint reads it.
     */
    private GeoPoint clickedPoint;
    /**
     * The reverse-geocoded text for clickedPoint. Each tap resets it to empty, so it stays empty
     * until a lookup succeeds.
     */
    private String address;
    /**
     * The slot being chosen: 0 start, 1 waypoint, 2 destination, matching the switches in
     * onMapClick and saveSelectedPoint.
     */
    private int pointType;

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mapView);
        popLayout = (LinearLayout) findViewById(R.id.layout_pop);
        trafficCheckBox = (CheckBox) findViewById(R.id.cb_traffic);
        trafficCheckBox.setOnClickListener(MapChooseActivity.this);
        findViewById(R.id.ib_back).setOnClickListener(MapChooseActivity.this);
        findViewById(R.id.iv_mylocation).setOnClickListener(MapChooseActivity.this);
        zoomInButton = (ImageView) findViewById(R.id.zoom_in);//放大
        zoomInButton.setOnClickListener(MapChooseActivity.this);
        zoomOutButton = (ImageView) findViewById(R.id.zoom_out);//缩小
        zoomOutButton.setOnClickListener(MapChooseActivity.this);
    }

    /**
     * Puts the address popup into a loading state (pin hidden, spinner shown) and fires the
     * asynchronous lookup. onGetAddrResult later swaps the spinner back for the pin.
     */
    private void requestAddress(GeoPoint point) {
        // The check keeps a second tap from showing the popup again while it is still open.
        if (!toastPopup.isShowing()) {
            toastPopup.showAsDropDown((findViewById(R.id.rlayout_title)));
        }
        posImage.setVisibility(View.GONE);
        messageText.setText("正在获取地址描述...");
        progressBar.setVisibility(View.VISIBLE);
        search.reverseGeocode(point); // 点击地图后获取地理位置信息，使用mkSearcher的reverseGeocode方法
    }

    private void initMap() {
        mapController = mapView.getController();
        mapController.enableClick(true);//设置允许支持地图点击
        mapController.setZoomGesturesEnabled(true);//设置允许支持缩放
        mapController.setCompassMargin(5, 5);
        mapController.setZoomWithTouchEventCenterEnabled(false); //缩放时不以触摸点为中心
        mapController.setZoom(14);
        // GeoPoint takes integer degrees × 1e6, the same scaling used by the conversions further
        // down.
        mapController.animateTo(new GeoPoint(28696712, 115868988));

        //注册MapView监听器
        mapView.regMapViewListener(ITSApplication.getMapManager(getApplicationContext()), this);//注册地图回调监听
        mapView.regMapTouchListner(this);//注册地图触摸事件监听

        //初始化搜索
        search = new MKSearch();
        // The search must be initialised before any tap, because requestAddress calls it directly.
        search.init(ITSApplication.getMapManager(getApplicationContext()), this);//设置MKSearchListener回调监听
    }

    /**
     * Zooming in always leaves room to zoom back out, so the zoom-out button is re-enabled first.
     * Zoom-in is disabled with a toast once the level equals the maximum; for example, with a
     * maximum of 19, a step from 18 to 19 disables it. zoomOut mirrors this at the minimum.
     */
    private void zoomIn() {
        if (!zoomOutButton.isEnabled()) {
            zoomOutButton.setEnabled(true);
        }
        mapController.zoomIn();
        if (mapView.getZoomLevel() == mapView.getMaxZoomLevel()) {
            zoomInButton.setEnabled(false);
            Toast.makeText(getApplicationContext(), "已缩放至最大级别", Toast.LENGTH_SHORT).show();
        }
    }

    private void zoomOut() {
        if (!zoomInButton.isEnabled()) {
            zoomInButton.setEnabled(true);
        }
        mapController.zoomOut();
        if (mapView.getZoomLevel() == mapView.getMinZoomLevel()) {
            zoomOutButton.setEnabled(false);
            Toast.makeText(getApplicationContext(), "已缩小至最小级别", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the popup whose text, spinner and pin are used by requestAddress and
     * onGetAddrResult, so it must exist before the first tap.
     */
    private void initToastPopup() {
        View popupView = LayoutInflater.from(MapChooseActivity.this).inflate(R.layout.popup_toast, null);
        // The final false makes the popup non-focusable, so it does not take focus away from the
        // activity.
        toastPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        messageText = (TextView) popupView.findViewById(R.id.msg);
        progressBar = (ProgressBar) popupView.findViewById(R.id.pb);
        posImage = (ImageView) popupView.findViewById(R.id.iv_pos);
    }
    /**
     * The OK button is routed to onClick's btn_ok case, which saves the point and finishes.
     */
    private void initCompletePopup() {
        View view = LayoutInflater.from(MapChooseActivity.this).inflate(R.layout.popup_complete, null);
        completePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        completePopup.setAnimationStyle(R.style.AnimationFade);
        view.findViewById(R.id.btn_ok).setOnClickListener(MapChooseActivity.this);
    }

    /**
     * Rebuilds the map's overlays from the shared RoutePlan. It clears the list, adds the
     * destination as a location marker, refills the reused POI overlay with a bubble for each
     * non-null start, waypoint and end, then centres on the destination. getDestination() is
     * dereferenced unchecked, so it must not be null.
     */
    private void refreshOverlays() {
        mapView.getOverlays().clear();
        //添加定位位置图层
        if (locationOverlay == null) {
            locationOverlay = new MyLocationOverlay(mapView);
        }
        LocationData locationData = new LocationData();
        RoutePlan routePlan = ITSApplication.getSharedState(getApplicationContext());
        // LocationData takes plain degrees, whereas the GeoPoints below need degrees × 1e6.
        locationData.latitude = routePlan.getDestination().getLatitude();
        locationData.longitude = routePlan.getDestination().getLongitude();
        locationData.direction = (float) 2.0;
        locationOverlay.setData(locationData);
        mapView.getOverlays().add(locationOverlay);

        //添加POI图层
        if (poiOverlay == null) {
            poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.icon_navi_poi_parking_blue), mapView);
        }
        // The overlay object survives between calls, so clearing it stops bubbles from piling up.
        poiOverlay.removeAll();
        mapView.getOverlays().add(poiOverlay);
        if (routePlan.getStart() != null) {
            // Degrees become integer microdegrees by cast, which truncates; for example, 28.5
            // becomes 28500000.
            OverlayItem start = new OverlayItem(new GeoPoint((int) (routePlan.getStart().getLatitude() * 1e6), (int) (routePlan.getStart().getLongitude() * 1e6)), "start", "start");
            start.setMarker(getResources().getDrawable(R.drawable.bubble_start));
            poiOverlay.addItem(start);
        }
        if (routePlan.getWaypoint() != null) {
            OverlayItem access = new OverlayItem(new GeoPoint((int) (routePlan.getWaypoint().getLatitude() * 1e6), (int) (routePlan.getWaypoint().getLongitude() * 1e6)), "access", "access");
            access.setMarker(getResources().getDrawable(R.drawable.bubble_midd));
            poiOverlay.addItem(access);
        }
        if (routePlan.getEnd() != null) {
            OverlayItem end = new OverlayItem(new GeoPoint((int) (routePlan.getEnd().getLatitude() * 1e6), (int) (routePlan.getEnd().getLongitude() * 1e6)), "end", "end");
            end.setMarker(getResources().getDrawable(R.drawable.bubble_end));
            poiOverlay.addItem(end);
        }
        // One refresh applies all the overlay changes above together.
        mapView.refresh();//刷新地图批量生效
        //移动地图中心
        mapController.animateTo(new GeoPoint((int) (routePlan.getDestination().getLatitude() * 1e6), (int) (routePlan.getDestination().getLongitude() * 1e6)));
    }

    /**
     * Builds a new Location from the tapped point and stores it in the RoutePlan slot chosen by
     * pointType. It is reached only through OK, which appears after a tap, so clickedPoint and
     * address are set.
     */
    private void saveSelectedPoint() {
        //保存选中位置
        RoutePlan routePlan = ITSApplication.getSharedState(getApplicationContext());
        Location location=new Location();
        // An empty address, left when the lookup has not returned or failed, falls back to a
        // generic title.
        location.setTitle(address.equals("") ? "地图上的点" : address);
        // Converts back to degrees, so 28500000 becomes 28.5.
        location.setLongitude(clickedPoint.getLongitudeE6() / 1e6);
        location.setLatitude(clickedPoint.getLatitudeE6() / 1e6);
        switch (pointType) {
            case 0://出发地
                routePlan.setStart(location);
                break;
            case 1://途经点
                routePlan.setWaypoint(location);
                break;
            case 2://目的地
                routePlan.setEnd(location);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.cb_traffic:
                // Traffic is applied only after the map has loaded. Before that, the checkbox
                // toggles without changing the map.
                if(mapController.isMapLoadFinish()){
                    mapView.setTraffic(((CheckBox)v).isChecked());
                }
                break;
            // Closes both popups and recentres on the plan's destination rather than on a device
            // fix.
            case R.id.iv_mylocation:
                if(completePopup.isShowing()){
                    completePopup.dismiss();
                }
                if(toastPopup.isShowing()){
                    toastPopup.dismiss();
                }
                mapController.animateTo(new GeoPoint((int) (ITSApplication.getSharedState(getApplicationContext()).getDestination().getLatitude() * 1e6),
                        (int) (ITSApplication.getSharedState(getApplicationContext()).getDestination().getLongitude() * 1e6)));
                popLayout.setVisibility(View.GONE);
                break;
            case R.id.zoom_in:
                this.zoomIn();
                break;
            case R.id.zoom_out:
                this.zoomOut();
                break;
            // The choice is saved before finishing, so the shared plan is updated by the time the
            // screen closes.
            case R.id.btn_ok:
                saveSelectedPoint();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_choose);
        // getExtras() must be non-null. A missing key yields 0 from getInt, which selects the
        // start slot.
        pointType = getIntent().getExtras().getInt("point_type");
        // Views come first because initMap needs mapView. The popups follow, and they are only
        // used by later callbacks.
        initViews();
        initMap();
        initToastPopup();
        initCompletePopup();
    }

    @Override
    public void onDestroy() {
        // Showing popups are dismissed so that no window stays attached to the destroyed activity.
        mapView.destroy();
        if(tipPopup!=null){
            if(tipPopup.isShowing()){
                tipPopup.dismiss();
            }
            tipPopup=null;
        }
        if(completePopup!=null){
            if(completePopup.isShowing()){
                completePopup.dismiss();
            }
            completePopup = null;
        }
        if(toastPopup!=null){
            if(toastPopup.isShowing()){
                toastPopup.dismiss();
            }
            toastPopup=null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetAddrResult(MKAddrInfo res, int error) {
        // On error the method returns before the spinner is hidden and address stays empty, so OK
        // then saves the generic title.
        if (error != 0) {
            return;
        }
        mapView.getController().animateTo(res.geoPt);
        // Only a type-1 result sets the address; other types just recentre the map and stop the
        // spinner.
        if ( res.type == 1 ) {
            //反地理编码：通过坐标点检索地址
            address = res.strAddr;
            messageText.setText(address);
        }
        posImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
    }

    @Override
    public void onGetCurrentMap(Bitmap arg0) {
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

    @Override
    public void onMapAnimationFinish() {
    }

    /**
     * Records the point and swaps the single marker to the slot's bubble. It then shows OK and
     * starts a fresh address lookup. It relies on poiOverlay already having been created by
     * refreshOverlays after the map loaded.
     */
    @Override
    public void onMapClick(GeoPoint point) {
        clickedPoint = point;
        if(completePopup.isShowing()){
            completePopup.dismiss();
        }
        // INVISIBLE hides the layout but keeps its space, unlike the GONE used by the my-location
        // button.
        popLayout.setVisibility(View.INVISIBLE);
        int resId = 0;
        switch (pointType) {
            case 0://出发地
                resId = R.drawable.bubble_start;
                break;
            case 1://途经点
                resId = R.drawable.bubble_midd;
                break;
            case 2://目的地
                resId = R.drawable.bubble_end;
                break;
        }
        if(clickedItem==null){
            clickedItem = new OverlayItem(point, "item", "item");
        }else{
            // The old marker is removed before the same item is re-added at the new point, so only
            // one marker remains.
            poiOverlay.removeItem(clickedItem);
        }
        clickedItem.setGeoPoint(point);
        clickedItem.setMarker(getResources().getDrawable(resId));
        poiOverlay.addItem(clickedItem);
        mapView.refresh();//刷新地图批量生效
        // zoomInButton only provides the window anchor; the popup sits at the bottom of the
        // screen.
        completePopup.showAtLocation(zoomInButton, Gravity.BOTTOM, 0, 0);
        // The reset keeps an earlier tap's address from being saved with the new point.
        address = "";
        requestAddress(point); // 点击地图后获取地理位置信息，使用mkSearcher的reverseGeocode方法
    }

    @Override
    public void onMapDoubleClick(GeoPoint arg0) {
    }

    /**
     * Overlays are drawn only once the map reports it has loaded, and on each later load.
     */
    @Override
    public void onMapLoadFinish() {
        refreshOverlays();
    }

    @Override
    public void onMapLongClick(GeoPoint arg0) {
    }

    @Override
    public void onMapMoveFinish() {
    }

    @Override
    public void onClickMapPoi(MapPoi mapPoiInfo) {
    }
    /**
     * The map saves its state into the same bundle before the activity does.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {//保存地图当前的状态
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
