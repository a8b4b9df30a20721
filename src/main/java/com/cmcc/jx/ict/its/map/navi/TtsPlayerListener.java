/*
 * Passes the navigation SDK's speech requests straight to the static BNTTSPlayer. State queries
 * and text playback return that player's results unchanged, while phone-call start and hang-up
 * notices are ignored.
 */
package com.cmcc.jx.ict.its.map.navi;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

/**
 * TTS播放监听，交由BNTTSPlayer播放
 *
 */
class TtsPlayerListener implements IBNTTSPlayerListener {
	final BNavigatorActivity activity;

	TtsPlayerListener(BNavigatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getTTSState() {
		return BNTTSPlayer.getTTSState();
	}

	@Override
	public int playTTSText(String arg0, int arg1) {
		return BNTTSPlayer.playTTSText(arg0, arg1);
	}

	@Override
	public void phoneCalling() {
	}

	@Override
	public void phoneHangUp() {
	}

}
