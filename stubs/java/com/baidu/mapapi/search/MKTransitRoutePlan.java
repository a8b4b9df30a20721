package com.baidu.mapapi.search;

import java.util.Collections;

/**
 * Stand-in for the Baidu map SDK 2.x MKTransitRoutePlan: a transit plan of one route.
 */
public class MKTransitRoutePlan {

    private final MKRoute route;

    MKTransitRoutePlan(MKRoute route) {
        this.route = route;
    }

    public MKRoute getRoute(int index) {
        return Collections.singletonList(route).get(index);
    }
}
