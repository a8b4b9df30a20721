package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Stand-in for the Baidu navigation SDK's BNMapController, whose map the navigator host pauses
 * and resumes with the activity (the stand-in map draws nothing, so there is nothing to pause).
 */
public class BNMapController {

    private static final BNMapController INSTANCE = new BNMapController();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
