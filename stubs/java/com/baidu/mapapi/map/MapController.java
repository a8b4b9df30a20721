package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK 2.x MapController: moves and zooms its MapView at once (the
 * stand-in has no animations, gestures or compass).
 */
public class MapController {

    private final MapView mapView;
    boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassMargin(int x, int y) {
    }

    public void setZoomWithTouchEventCenterEnabled(boolean enabled) {
    }

    public float setZoom(float level) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
        mapView.invalidate();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        float before = mapView.zoom;
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        float before = mapView.zoom;
        return setZoom(before - 1) != before;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    public boolean isMapLoadFinish() {
        return mapView.loaded;
    }

    /** The largest zoom at which the given spans fit in the view; unchanged while it has no size. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            return;
        }
        double degreesPerPixel = Math.max(latSpanE6 / 1E6 / mapView.getHeight(),
                lonSpanE6 / 1E6 / mapView.getWidth());
        if (degreesPerPixel == 0) {
            return;
        }
        setZoom((float) Math.floor(Math.log(360 / 256.0 / degreesPerPixel) / Math.log(2)));
    }
}
