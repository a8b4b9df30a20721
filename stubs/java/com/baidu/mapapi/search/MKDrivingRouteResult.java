package com.baidu.mapapi.search;

import java.util.Collections;

/**
 * Stand-in for the Baidu map SDK 2.x MKDrivingRouteResult: the driving search's start and its one
 * plan.
 */
public class MKDrivingRouteResult {

    private final MKPlanNode start;
    private final MKRoutePlan plan;

    MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
        this.start = start;
        this.plan = plan;
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKRoutePlan getPlan(int index) {
        return Collections.singletonList(plan).get(index);
    }
}
