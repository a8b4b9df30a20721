/*
 * Plays camera streams in a swipeable pager above a map of all the cameras. onCreate reads the
 * camera list and start index from the Intent, builds one page per camera through
 * VideoPagerAdapter and one marker per camera, then highlights and shows the chosen one. Marker
 * taps call onTap to switch pages. VideoPageChangeListener follows page moves by shifting the
 * highlight and panning the map, tracking the highlighted marker in currentIndex.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.R;

import app.route.OverlayTapListener;
import app.route.PoiOverlay;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeTrafficVideoActivity extends BaseActivity implements
        View.OnClickListener, OverlayTapListener {
    MapView mapView;
    MapController mapController = null;
    PoiOverlay overlay;
    private ViewPager viewPager;
    /**
     * Positions in this list are shared by pager pages and overlay items, since both are built
     * from it in order.
     */
    ArrayList cameras = new ArrayList();
    private int selectedIndex;
    /**
     * Index of the highlighted marker, or -1 until onCreate sets it. VideoPageChangeListener
     * resets the marker at this index before highlighting a new one.
     */
    int currentIndex = -1;

    /*
     * 将摄像头添加到地图上
     */
    private void initOverlays() {
        if (overlay == null) {
            overlay = new PoiOverlay(getResources().getDrawable(
                    R.drawable.icon_traffic_camera), mapView);
            overlay.setListener(this);
        }
        int lat = 0;
        int lon = 0;
        for (Iterator iterator = cameras.iterator(); iterator
                .hasNext();) {
            Camera camera = (Camera) iterator.next();
            lat = (int) (camera.getLatitude() * 1e6);
            lon = (int) (camera.getLongitude() * 1e6);
            OverlayItem overlayItem = new OverlayItem(new GeoPoint(lat, lon),
                    "item", "item");
            overlay.addItem(overlayItem);
        }
        mapView.getOverlays().add(overlay);
        mapView.refresh();
        // Requires a non-empty list and a selectedIndex within range, otherwise get throws.
        GeoPoint point = new GeoPoint(
                (int) (((Camera) cameras.get(selectedIndex)).getLatitude() * 1e6),
                (int) (((Camera) cameras.get(selectedIndex)).getLongitude() * 1e6));
        mapController.animateTo(point);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_video);
        mapView = (MapView) findViewById(R.id.map_traffic_camera);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initMap() {
        mapController = mapView.getController();
        mapController.enableClick(true);
        mapController.setZoomGesturesEnabled(true);
        mapController.setCompassMargin(5, 5);
        mapController.setZoomWithTouchEventCenterEnabled(false);
        mapController.setZoom(16);
        GeoPoint point = new GeoPoint(28696712, 115868988);
        mapController.animateTo(point);
    }
    
    @Override
    public void onTap(int index) {
      // Moving the pager fires VideoPageChangeListener, which shifts the highlight and pans the
      // map.
      viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_video);
        // Must be read before the adapter is set, because getCount and initOverlays read this
        // list. A missing "index" extra defaults to the first camera.
        cameras = getIntent().getParcelableArrayListExtra("camera");
        selectedIndex = getIntent().getIntExtra("index", 0);
        initViews();
        // initMap must run before initOverlays, which pans through mapController.
        initMap();
        VideoPagerAdapter adapter = new VideoPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new VideoPageChangeListener(this));
        initOverlays();
        // Recorded so that the first page change resets this marker to the plain icon.
        currentIndex = selectedIndex;
        HomeTrafficVideoActivity.this.overlay.getItem(selectedIndex).setMarker(
                getResources()
                        .getDrawable(R.drawable.icon_traffic_camera_fucos));
        HomeTrafficVideoActivity.this.overlay
                .updateItem(HomeTrafficVideoActivity.this.overlay
                        .getItem(selectedIndex));
        HomeTrafficVideoActivity.this.mapView.refresh();
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    protected void onDestroy() {
        mapView.destroy();
        super.onDestroy();
    }
}
