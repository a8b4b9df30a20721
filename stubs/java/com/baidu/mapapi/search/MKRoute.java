package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Collections;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK 2.x MKRoute: here a straight route of one step from start to
 * end, whose text tells the way of travel and the real distance.
 */
public class MKRoute {

    private final GeoPoint start;
    private final GeoPoint end;
    private final MKStep step;

    MKRoute(GeoPoint start, GeoPoint end, String travel) {
        this.start = start;
        this.end = end;
        this.step = new MKStep(start, String.format(Locale.US, "从起点%s到达终点，全程%.1f公里", travel,
                DistanceUtil.getDistance(start, end) / 1000));
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    public int getNumSteps() {
        return 1;
    }

    public MKStep getStep(int index) {
        return Collections.singletonList(step).get(index);
    }
}
