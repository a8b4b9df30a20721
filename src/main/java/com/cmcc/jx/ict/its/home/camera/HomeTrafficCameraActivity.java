/*
 * Shows traffic cameras on a Baidu map and lets the user pick one to watch. onCreate sets up the
 * map and the location client, shows a loading dialog and asks the server for the camera list.
 * onSuccess fills cameras and draws one marker per camera, so each marker's index equals its list
 * index. A marker tap runs onTap, which highlights the marker, shows a detail popup and pans to
 * it, and PopupDismissListener undoes the highlight through the shared selectedIndex and
 * previousMarker fields. The popup's video button opens HomeTrafficVideoActivity with the whole
 * list and the chosen index, and location updates run only between onResume and onPause.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;
import app.route.Location;
import app.route.OverlayTapListener;
import app.route.PoiOverlay;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTrafficCameraActivity extends BaseActivity implements
        View.OnClickListener, OverlayTapListener, MsgCallback {
    /**
     * mapView, mapController and myLocationOverlay are package-visible because
     * CameraLocationListener reads and writes them directly.
     */
    MapView mapView;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    MapController mapController = null;
    MyLocationOverlay myLocationOverlay;
    private LocationClient locationClient;
    private LoadingDialog loadingDialog;
    private PopupWindow detailPopup;
    private TextView nameView;
    private TextView addressView;
    private Camera selectedCamera;

    /**
     * Raw list of Camera objects in server order. Each item's position matches both its Camera
     * index and its marker index in cameraOverlay, which onTap and the video screen rely on.
     */
    private ArrayList cameras = new ArrayList();
    /**
     * Created on the first list response and also read by PopupDismissListener.
     */
    PoiOverlay cameraOverlay;
    /**
     * Index of the highlighted marker, or -1 when none is highlighted. onTap sets it and
     * PopupDismissListener resets it to -1.
     */
    int selectedIndex = -1;
    /**
     * The selected marker's drawable from before it was highlighted, kept so it can be put back
     * when the selection ends.
     */
    Drawable previousMarker = null;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map_traffic_camera);
        zoomInButton = (ImageView) findViewById(R.id.btn_zoomin);
        zoomInButton.setOnClickListener(this);
        zoomOutButton = (ImageView) findViewById(R.id.btn_zoomout);
        zoomOutButton.setOnClickListener(this);
        findViewById(R.id.cb_traffic).setOnClickListener(this);
        findViewById(R.id.btn_loc_center).setOnClickListener(this);
    }

    private void showCameraInfo(Camera camera) {
        nameView.setText(camera.getName());
        addressView.setText(camera.getAddress());
    }

    private void initMap() {
        mapController = mapView.getController();
        mapController.enableClick(true);
        mapController.setZoomGesturesEnabled(true);
        mapController.setCompassMargin(5, 5);
        mapController.setZoomWithTouchEventCenterEnabled(false);
        mapController.setZoom(14);
        // A fixed start point in the same microdegree units as the camera markers. The view stays
        // here until a location fix or a tap pans it.
        GeoPoint point = new GeoPoint(28696712, 115868988);
        mapController.animateTo(point);
        // The client is only configured here. startLocation, called from onResume, starts it and
        // registers CameraLocationListener.
        locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);
        // "bd09ll" asks for latitude/longitude in the Baidu map's own coordinate system, so fixes
        // can be placed on this map without conversion.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        // Requests a fix every 5000 ms while the client runs, each one delivered to
        // CameraLocationListener.
        option.setScanSpan(5000);
        option.setIsNeedAddress(false);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
    }

    /**
     * zoomIn and zoomOut each re-enable the button the other one disables at a zoom limit, so both
     * buttons work again once the map moves away from that limit.
     */
    private void zoomIn() {
        if (!zoomInButton.isEnabled()) {
            zoomInButton.setEnabled(true);
        }
        mapController.zoomIn();
        // The button is disabled and the toast shown only on an exact match with the maximum
        // level.
        if (mapView.getZoomLevel() == mapView.getMaxZoomLevel()) {
            zoomOutButton.setEnabled(false);
            Toast.makeText(getApplicationContext(), "已缩放至最大级别",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void zoomOut() {
        if (!zoomOutButton.isEnabled()) {
            zoomOutButton.setEnabled(true);
        }
        mapController.zoomOut();
        if (mapView.getZoomLevel() == mapView.getMinZoomLevel()) {
            zoomInButton.setEnabled(false);
            Toast.makeText(getApplicationContext(), "已缩小至最小级别",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 向服务器请求监视点
     */
    private void requestCameras() {
        // This activity receives the reply through its MsgCallback methods, and each of them
        // dismisses the loading dialog.
        HttpUtil.sendGet(RequestType.THREAD_GET_TRAFFIC_CAMERA, "ajax_getCamInfo.action",
                null, 30000, this);
    }

    /*
     * 将服务器返回的摄像头添加到地图上
     */
    private void addCameraOverlays() {
        // The overlay and its tap listener are made once and reused by later calls.
        if (cameraOverlay == null) {
            cameraOverlay = new PoiOverlay(getResources().getDrawable(
                    R.drawable.icon_traffic_camera), mapView);
            cameraOverlay.setListener(this);
        }
        int lat = 0;
        int lon = 0;
        // Items are added in list order, so overlay item i corresponds to cameras.get(i).
        for (Iterator iterator = cameras.iterator(); iterator.hasNext(); ) {
            Camera camera = (Camera) iterator.next();
            // Degrees are scaled to integer microdegrees for GeoPoint: a longitude of 116.25
            // becomes 116250000.
            lat = (int) (camera.getLatitude() * 1e6);
            lon = (int) (camera.getLongitude() * 1e6);
            OverlayItem overlayItem = new OverlayItem(new GeoPoint(lat, lon),
                    "item", "item");
            cameraOverlay.addItem(overlayItem);
        }
        mapView.getOverlays().add(cameraOverlay);
        mapView.refresh();
    }

    /**
     * There are three cases. With no popup yet, one is created but not shown. A showing popup is
     * dismissed, which fires PopupDismissListener. An existing hidden popup is left alone.
     */
    private void toggleDetailPopup() {
        if (detailPopup == null) {
            createDetailPopup();
        } else if (detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
    }

    private void createDetailPopup() {
        View popupView = getLayoutInflater().inflate(
                R.layout.popup_camera_detail, null);
        // Width matches the parent and height wraps the content. The false focus passed here is
        // overridden below by setFocusable(true).
        detailPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, false);
        detailPopup.setAnimationStyle(R.style.AnimationFade);
        // PopupWindow needs a background drawable before outside touches and the back key can
        // dismiss it. Together with outside-touchable and focusable, this lets the user close the
        // popup by tapping the map.
        detailPopup.setBackgroundDrawable(new BitmapDrawable());
        detailPopup.setOutsideTouchable(true);
        detailPopup.setFocusable(true);
        nameView = (TextView) popupView.findViewById(R.id.tv_camera_name);
        addressView = (TextView) popupView.findViewById(R.id.tv_camera_addr);
        // The video button's click goes to onClick, which uses the selectedCamera set in onTap.
        popupView.findViewById(R.id.btn_video).setOnClickListener(this);
        detailPopup
                .setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * One listener instance, so the same object registered in startLocation is the one
     * unregistered in stopLocation.
     */
    private BDLocationListener locationListener = new CameraLocationListener(this);

    private void startLocation() {
        locationClient.start();
        locationClient.registerLocationListener(locationListener);
        // Asks the started client for a fix right away.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    private void stopLocation() {
        // Acts only on a started client, and unregisters the listener so no fixes arrive while the
        // screen is paused.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void onTap(int index) {
        // A showing popup is dismissed first: PopupDismissListener restores the old marker.
        toggleDetailPopup();
        // Puts back the original drawable of any marker that is still selected before the new one
        // is chosen.
        if (HomeTrafficCameraActivity.this.selectedIndex != -1) {
            HomeTrafficCameraActivity.this.cameraOverlay.getItem(selectedIndex)
                    .setMarker(previousMarker);
        }
        selectedIndex = index;
        // Saves the tapped marker's current drawable before it is replaced by the focus icon, so
        // PopupDismissListener can restore it.
        previousMarker = HomeTrafficCameraActivity.this.cameraOverlay.getItem(
                index).getMarker();
        HomeTrafficCameraActivity.this.cameraOverlay.getItem(index).setMarker(
                getResources().getDrawable(R.drawable.icon_traffic_camera_fucos));
        // updateItem pushes the changed marker into the overlay, and refresh redraws the map.
        HomeTrafficCameraActivity.this.cameraOverlay
                .updateItem(HomeTrafficCameraActivity.this.cameraOverlay
                        .getItem(index));
        HomeTrafficCameraActivity.this.mapView.refresh();

        // toggleDetailPopup (above) must come before showCameraInfo, because nameView and
        // addressView are only assigned when the popup is created.
        detailPopup.showAtLocation(zoomInButton, Gravity.BOTTOM, 0, 0);
        // Because marker index equals list index, the tapped marker maps straight to its Camera.
        selectedCamera = (Camera) cameras.get(index);
        showCameraInfo(selectedCamera);

        // 移动地图至选中的监视点
        GeoPoint point = new GeoPoint(
                (int) (selectedCamera.getLatitude() * 1e6),
                (int) (selectedCamera.getLongitude() * 1e6));
        // Pans to the camera's position, converted to microdegrees the same way as its marker.
        HomeTrafficCameraActivity.this.mapController.animateTo(point);
    }

    @Override
    public void onNetworkError(RequestType requestType) {
        // The camera list stays empty and nothing retries; the user only sees the toast.
        Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
                Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }

    @Override
    public void onErrorCode(RequestType requestType, int errorCode) {
        Toast.makeText(getApplicationContext(), "错误码：" + errorCode,
                Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(RequestType requestType, String result) {
        try {
            // Expects an object with "result", "msg" and, on success, a "List" array. Any missing
            // key or wrong type throws JSONException and ends in the parse-error toast.
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.getString("result");
            String msg = jsonObject.getString("msg");
            // Only the string "0" counts as success. Any other code shows the server's msg text.
            if (resultCode.equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("List");
                
                for (int i = 0; i < jsonArray.length(); i++) {
                  Camera camera = new Camera();
                    JSONObject tmp = jsonArray.getJSONObject(i);
                    // The array position becomes the Camera index. It also equals the marker
                    // index, which is how the video screen selects the right page.
                    camera.setIndex(i);
                    // Each entry needs url, lon, lat, address and name. One bad entry aborts the
                    // loop: cameras parsed before it stay in the list, but no markers are drawn.
                    camera.setUrl(tmp.getString("url"));
                    camera.setLongitude(tmp.getDouble("lon"));
                    camera.setLatitude(tmp.getDouble("lat"));
                    camera.setAddress(tmp.getString("address"));
                    camera.setName(tmp.getString("name"));
                    cameras.add(camera);
                }
                // A valid but empty list draws nothing and shows the empty-list toast.
                if (cameras.size() != 0) {
                    addCameraOverlays();
                } else {
                    Toast.makeText(getApplicationContext(), "摄像头列表为空!",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
                        .show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "解析数据发生异常！",
                    Toast.LENGTH_LONG).show();
        }
        // Runs after both the success path and the JSONException path, so the dialog closes in
        // either case.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_traffic:
                // The checkbox's state after the click turns the live traffic layer on or off.
                mapView.setTraffic(((CheckBox) v).isChecked());
                break;
            case R.id.btn_zoomout:
                zoomIn();
                break;
            case R.id.btn_zoomin:
                zoomOut();
                break;
            case R.id.btn_loc_center:
                // Reads the position last stored by CameraLocationListener. Before the first fix
                // it is null and the click does nothing.
                Location location = ITSApplication.getSharedState(
                        getApplicationContext()).getLocation();
                if (location == null) {
                    break;
                }
                GeoPoint point = new GeoPoint(
                        (int) (location.getLongitude() * 1e6),
                        (int) (location.getLatitude() * 1e6));
                mapController.animateTo(point);
                break;
            case R.id.btn_video:
                // Passes the whole list plus the chosen camera's index under "camera" and "index".
                // selectedCamera is set in onTap, which is the only path that shows the popup and
                // its button.
                Intent intent = new Intent(this,HomeTrafficVideoActivity.class);
                intent.putExtra("camera", cameras);
                intent.putExtra("index", selectedCamera.getIndex());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_camera);
        initViews();
        initMap();
        // The dialog stays up until one of the three request callbacks dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        requestCameras();
    }

    @Override
    protected void onDestroy() {
        // Stops the client even if onPause already stopped it, then destroys the map view before
        // the superclass teardown.
        if (locationClient != null) {
            locationClient.stop();
        }
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location updates run only while the screen is in the foreground, paired with
        // startLocation in onResume.
        stopLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        startLocation();
    }
}
