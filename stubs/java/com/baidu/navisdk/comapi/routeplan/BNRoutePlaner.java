package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

/**
 * Stand-in for the Baidu navigation SDK's BNRoutePlaner, the route planner the navigator host
 * observes.
 */
public class BNRoutePlaner {

    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private RoutePlanObserver observer;

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }
}
