package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK 2.x Overlay: a layer kept in MapView.getOverlays().
 */
public class Overlay {
}
