/*
 * Logs AudioTrack position callbacks for an AudioTrackPlayer. Each marker event logs nextCounter
 * times bufferSize times 4; e.g. the third event with a 1024-byte buffer logs 8192.
 */
package app.tts;

import android.media.AudioTrack;
import android.util.Log;

class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final AudioTrackPlayer player;

    PlaybackPositionListener(AudioTrackPlayer audioTrackPlayer) {
        player = audioTrackPlayer;
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        Log.d("TTSCommonPlayer", ">>> marker reached " + ((long)(player.nextCounter() * player.bufferSize * 4)));
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        Log.d("TTSCommonPlayer", ">>> period read");
    }
}
