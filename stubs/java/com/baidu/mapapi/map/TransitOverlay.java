package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

/**
 * Stand-in for the Baidu map SDK 2.x TransitOverlay: a transit plan shown as its start node, one
 * node per step (titled with the step's text) and its end node.
 */
public class TransitOverlay extends ItemizedOverlay<OverlayItem> {

    public TransitOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKTransitRoutePlan plan) {
        removeAll();
        MKRoute route = plan.getRoute(0);
        addItem(new OverlayItem(route.getStart(), "起点", ""));
        for (int i = 0; i < route.getNumSteps(); i++) {
            addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
        }
        addItem(new OverlayItem(route.getEnd(), "终点", ""));
    }
}
