package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK 2.x MKSearch (an online search service). It searches the place
 * table in Places: by keyword in a city, or by keyword within a radius, in pages of 10; reverse
 * geocodes a point to the address and city of the nearest place; plans a straight route of one
 * step between the two nodes given. Each answer comes to the listener on the main thread; a new
 * search drops the answer of one still pending, as the SDK allows one search at a time. A search
 * that finds nothing, or a page past the last, answers with error 100 and an empty page.
 */
public class MKSearch {

    private static final int PAGE_CAPACITY = 10;
    private static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private List<MKPoiInfo> found;

    /**
     * The manager is ignored here; the SDK binds the search to the BMapManager's engine.
     */
    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int poiSearchInCity(String city, String key) {
        found = Places.inCity(city, key);
        return goToPoiPage(0);
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        found = Places.nearBy(key, center, radius);
        return goToPoiPage(0);
    }

    /** Answers with page index (from 0) of the last POI search; -1 when there was none. */
    public int goToPoiPage(int index) {
        if (found == null) {
            return -1;
        }
        int from = index * PAGE_CAPACITY;
        final MKPoiResult page = new MKPoiResult(index < 0 || from >= found.size()
                ? new ArrayList<MKPoiInfo>() : found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(page, 0,
                        page.getCurrentNumPois() == 0 ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        final MKAddrInfo info = Places.nearest(point);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }

    /** The stand-in knows one policy, the straight line. */
    public int setDrivingPolicy(int policy) {
        return 0;
    }

    public int drivingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
        // Only the nodes' points are used and the cities are ignored; the SDK can also plan
        // between nodes given by name within those cities.
        final MKRoutePlan plan = new MKRoutePlan(new MKRoute(start.pt, end.pt, "驾车"));
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, plan), 0);
            }
        });
        return 0;
    }

    public int walkingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
        final MKRoutePlan plan = new MKRoutePlan(new MKRoute(start.pt, end.pt, "步行"));
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(new MKWalkingRouteResult(start, plan), 0);
            }
        });
        return 0;
    }

    public int transitSearch(String city, final MKPlanNode start, MKPlanNode end) {
        final MKTransitRoutePlan plan = new MKTransitRoutePlan(new MKRoute(start.pt, end.pt, "乘车"));
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(new MKTransitRouteResult(start, plan), 0);
            }
        });
        return 0;
    }

    /** Posts the answer of this search in place of any answer still pending. */
    private void answer(Runnable run) {
        handler.removeCallbacksAndMessages(null);
        handler.post(run);
    }
}
