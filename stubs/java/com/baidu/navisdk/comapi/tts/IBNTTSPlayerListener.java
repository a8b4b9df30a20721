package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the Baidu navigation SDK's IBNTTSPlayerListener: the app's voice for the
 * navigator's guidance texts.
 */
public interface IBNTTSPlayerListener {

    int getTTSState();

    int playTTSText(String text, int type);

    void phoneCalling();

    void phoneHangUp();
}
