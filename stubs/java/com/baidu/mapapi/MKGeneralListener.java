package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK 2.x MKGeneralListener, the type of BMapManager.init's listener
 * (the app passes null; the stand-in engine has nothing to report).
 */
public interface MKGeneralListener {
}
