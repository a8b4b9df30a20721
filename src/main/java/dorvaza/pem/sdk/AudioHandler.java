/*
 * Handles audio messages: 40 starts audio and -9 releases the audio track.
 */
package dorvaza.pem.sdk;

import android.os.Handler;
import android.os.Message;

class AudioHandler extends Handler {
	 final PEMSDK sdk;

    AudioHandler(PEMSDK sdk){
    	this.sdk=sdk;
    }
    
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 40:
			boolean ok = this.sdk.startAudio();
			if (!ok) {
				// Retries every 100 ms until startAudio returns true, unless message 40 is removed
				// first.
				this.sdk.audioHandler.sendEmptyMessageDelayed(40, 100L);
			}
			break;

		case -9:
			this.sdk.audioHandler.removeMessages(-9);
			this.sdk.releaseAudioTrack();
			break;
		}
	}
}
