package com.baidu.mapapi.search;

import java.util.Collections;

/**
 * Stand-in for the Baidu map SDK 2.x MKRoutePlan: a driving or walking plan of one route.
 */
public class MKRoutePlan {

    private final MKRoute route;

    MKRoutePlan(MKRoute route) {
        this.route = route;
    }

    public MKRoute getRoute(int index) {
        return Collections.singletonList(route).get(index);
    }
}
