package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

/**
 * Stand-in for the Baidu map SDK 2.x RouteOverlay: a driving or walking route shown as its start
 * and end nodes.
 */
public class RouteOverlay extends ItemizedOverlay<OverlayItem> {

    public RouteOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    /**
     * No line is drawn between the two nodes, where the SDK's overlay draws the route's path.
     */
    public void setData(MKRoute route) {
        removeAll();
        addItem(new OverlayItem(route.getStart(), "起点", ""));
        addItem(new OverlayItem(route.getEnd(), "终点", ""));
    }
}
