package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in for the Baidu map SDK 2.x MKMapViewListener. The stand-in MapView calls
 * onMapLoadFinish once it has "loaded" (see MapView); it has no animations, screenshots or
 * clickable base-map POIs, so it calls none of the others.
 */
public interface MKMapViewListener {

    void onMapMoveFinish();

    void onClickMapPoi(MapPoi poi);

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onMapLoadFinish();
}
