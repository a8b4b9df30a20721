package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK 2.x BMapManager, the engine that map views and searches are
 * bound to. The stand-ins need no engine, so it only has to exist; init always succeeds.
 */
public class BMapManager {

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }
}
