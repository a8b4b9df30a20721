package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK 2.x MKPoiResult: one page of the places a POI search found.
 */
public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;

    MKPoiResult(List<MKPoiInfo> pois) {
        this.pois = new ArrayList<MKPoiInfo>(pois);
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public MKPoiInfo getPoi(int index) {
        return pois.get(index);
    }
}
