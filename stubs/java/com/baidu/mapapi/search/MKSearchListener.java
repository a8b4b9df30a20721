package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK 2.x MKSearchListener: MKSearch's answers, on the main thread.
 * An error code of 0 means success. The stand-in has no bus-line, suggestion, POI-detail or
 * share-URL searches, so it calls only the POI, address and route methods.
 */
public interface MKSearchListener {

    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetPoiDetailSearchResult(int type, int error);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
