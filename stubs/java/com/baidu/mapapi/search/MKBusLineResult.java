package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK 2.x MKBusLineResult, a bus-line search's result (the stand-in MKSearch makes no such search).
 */
public class MKBusLineResult {
}
