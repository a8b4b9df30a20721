package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK 2.x MapView (a map renderer: none here). A plain View that keeps
 * its overlays, zoom level and centre and draws the markers of its item overlays, at 256 * 2^zoom
 * pixels per 360 degrees around the centre. It "loads" right after it is made:
 * isMapLoadFinish() turns true and the MKMapViewListener gets onMapLoadFinish. A tap on a marker
 * calls its overlay's onTap (topmost overlay first); a tap that no overlay takes goes to the
 * MKMapTouchListener as onMapClick at the tapped point.
 */
public class MapView extends View {

    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    float zoom = 12;
    GeoPoint center = new GeoPoint(28696712, 115868988);
    boolean loaded;
    private MKMapViewListener viewListener;
    private MKMapTouchListener touchListener;
    private float downX;
    private float downY;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            if (viewListener != null) {
                viewListener.onMapLoadFinish();
            }
        }
    };

    /**
     * Works without an initialised BMapManager; the SDK's 2.x MapView needs one made and inited
     * before the view is inflated.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        post(load);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        invalidate();
    }

    public float getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** The traffic layer is drawn by the renderer, which the stand-in doesn't have. */
    public void setTraffic(boolean on) {
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        viewListener = listener;
        if (loaded) {
            post(load);
        }
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        touchListener = listener;
    }

    public void onSaveInstanceState(Bundle state) {
        state.putInt("map_center_latitude_e6", center.getLatitudeE6());
        state.putInt("map_center_longitude_e6", center.getLongitudeE6());
        state.putFloat("map_zoom", zoom);
    }

    public void destroy() {
        removeCallbacks(load);
        viewListener = null;
        touchListener = null;
        overlays.clear();
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    Point toPixels(GeoPoint point) {
        double scale = pixelsPerDegree();
        return new Point(
                (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * scale),
                (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * scale));
    }

    private GeoPoint fromPixels(float x, float y) {
        double scale = pixelsPerDegree();
        return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2.0) / scale * 1E6),
                (int) (center.getLongitudeE6() + (x - getWidth() / 2.0) / scale * 1E6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : overlays) {
            // Only item overlays are drawn here: a MyLocationOverlay and the map tiles, which the
            // SDK draws, show nothing.
            if (overlay instanceof ItemizedOverlay) {
                ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
                for (int i = 0; i < items.size(); i++) {
                    Rect bounds = items.markerBounds(i);
                    if (bounds != null) {
                        items.marker(i).setBounds(bounds);
                        items.marker(i).draw(canvas);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: a drag or pinch, which pans or zooms the SDK's map, moves nothing
        // here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && controller.clickEnabled
                && Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
            tap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    private void tap(int x, int y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlays.get(i);
                for (int j = items.size() - 1; j >= 0; j--) {
                    Rect bounds = items.markerBounds(j);
                    if (bounds != null && x >= bounds.left && x <= bounds.right && y >= bounds.top
                            && y <= bounds.bottom && items.onTap(j)) {
                        return;
                    }
                }
            }
        }
        if (touchListener != null) {
            touchListener.onMapClick(fromPixels(x, y));
        }
    }
}
