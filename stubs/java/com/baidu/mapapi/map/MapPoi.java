package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK 2.x MapPoi, a POI of the base map; the stand-in map draws none.
 */
public class MapPoi {
}
