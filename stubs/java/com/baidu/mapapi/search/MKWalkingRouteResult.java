package com.baidu.mapapi.search;

import java.util.Collections;

/**
 * Stand-in for the Baidu map SDK 2.x MKWalkingRouteResult: the walking search's start and its one
 * plan.
 */
public class MKWalkingRouteResult {

    private final MKPlanNode start;
    private final MKRoutePlan plan;

    MKWalkingRouteResult(MKPlanNode start, MKRoutePlan plan) {
        this.start = start;
        this.plan = plan;
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKRoutePlan getPlan(int index) {
        // One plan only, so any index but 0 throws; the SDK's result can hold several.
        return Collections.singletonList(plan).get(index);
    }
}
