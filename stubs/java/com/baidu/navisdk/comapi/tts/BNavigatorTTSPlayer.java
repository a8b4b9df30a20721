package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's BNavigatorTTSPlayer: where the navigator's guidance
 * texts are spoken; BNavigator speaks through the listener set here.
 */
public class BNavigatorTTSPlayer {

    private static IBNTTSPlayerListener listener;

    public static void setTTSPlayerListener(IBNTTSPlayerListener ttsListener) {
        listener = ttsListener;
    }

    /** Speaks the text through the listener; -1 when none is set. */
    public static int playTTSText(String text, int type) {
        return listener == null ? -1 : listener.playTTSText(text, type);
    }
}
