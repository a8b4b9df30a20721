package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK 2.x MKPlanNode: a start or end of a route search.
 */
public class MKPlanNode {

    public GeoPoint pt;
}
