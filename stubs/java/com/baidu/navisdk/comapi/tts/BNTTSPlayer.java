package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's BNTTSPlayer (a speech engine: none here). It is always
 * idle and plays a text by doing nothing.
 */
public class BNTTSPlayer {

    private static final int STATE_IDLE = 1;

    public static void initPlayer() {
    }

    public static int getTTSState() {
        return STATE_IDLE;
    }

    /** Returns 0: the text is "played". */
    public static int playTTSText(String text, int type) {
        return 0;
    }
}
