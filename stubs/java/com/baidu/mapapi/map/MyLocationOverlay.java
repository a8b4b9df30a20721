package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK 2.x MyLocationOverlay: the layer that marks the user's position.
 */
public class MyLocationOverlay extends Overlay {

    private LocationData data;

    public MyLocationOverlay(MapView mapView) {
    }

    /**
     * Kept only: nothing here draws it.
     */
    public void setData(LocationData data) {
        this.data = data;
    }
}
