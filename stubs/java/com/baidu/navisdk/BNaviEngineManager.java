package com.baidu.navisdk;

/**
 * Stand-in for the Baidu navigation SDK's BNaviEngineManager, for its engine-init listener.
 */
public class BNaviEngineManager {

    public interface NaviEngineInitListener {

        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
