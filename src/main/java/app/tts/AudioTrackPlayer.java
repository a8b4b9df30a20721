/*
 * Plays queued audio through an Android AudioTrack in streaming mode. prepare asks the engine for
 * its output format and picks sample width and rate from it. It then sizes the chunk buffer to the
 * platform minimum and builds the track at four times that size. The inherited run loop calls
 * start, write, pause and stop on this track. A position listener is attached that logs marker
 * events using the counter kept here.
 */
package app.tts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.sinovoice.ejtts.LongInt;

public class AudioTrackPlayer extends CommonPlayer {
    private int counter;
    private AudioTrack audioTrack;

    public AudioTrackPlayer(AudioBuffer buffer, TtsPlayer window) {
        super(buffer, window);
        audioTrack = null;
        counter = 0;
    }

    /**
     * Returns the current count and then increments it, so the first call gives 0.
     */
    final int nextCounter() {
        return counter++;
    }

    @Override
    public int prepare() {
        // A case below that leaves a value unset keeps these starting values; 12 keeps both.
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int sampleRate = 8000;
        LongInt longInt = new LongInt();
        // the output format follows the engine's parameter 7
        if (player.engineControlResult(7, longInt, player.getLastResult().nValue) == 0) {
            switch ((int) longInt.nValue) {
                case 0:
                case 4:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    sampleRate = 16000;
                    break;
                case 1:
                case 13:
                case 14:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    break;
                case 2:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    break;
                case 3:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    sampleRate = 16000;
                    break;
                case 5:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    sampleRate = 11025;
                    break;
                case 6:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    sampleRate = 11025;
                    break;
                case 7:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    sampleRate = 22050;
                    break;
                case 8:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    sampleRate = 22050;
                    break;
                case 9:
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    sampleRate = 44100;
                    break;
                case 10:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    sampleRate = 44100;
                    break;
                case 11:
                    sampleRate = 6000;
                    break;
                case 12:
                    break;
                default:
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    sampleRate = 16000;
                    break;
            }
        }
        else {
            sampleRate = 16000;
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }

        Log.d("TTSCommonPlayer", "arg0 : 3");
        Log.d("TTSCommonPlayer", "arg1 : " + sampleRate);
        Log.d("TTSCommonPlayer", "arg2 : 4");
        Log.d("TTSCommonPlayer", "arg3 : " + audioFormat);
        // These log lines run before bufferSize is recomputed, so arg4 shows twice the previous
        // size.
        Log.d("TTSCommonPlayer", "arg4 : " + this.bufferSize * 2);
        Log.d("TTSCommonPlayer", "arg5 : 1");
        // bufferSize and buffer are replaced here. As a result, the run loop in CommonPlayer reads
        // chunks of the platform minimum size for this rate and format rather than the starting
        // 1024 bytes.
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat);
        this.buffer = new byte[this.bufferSize];
        // In MODE_STREAM, audio is fed through write.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat, this.bufferSize * 4,
                AudioTrack.MODE_STREAM);
        // Both channels start at full volume; setVolume can lower them later.
        this.audioTrack.setStereoVolume(((float)AudioTrack.getMaxVolume()), ((float)AudioTrack.getMaxVolume()));
        this.audioTrack.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));
        return 0;
    }

    @Override
    public int setPlayStateSource(PlayStateSource source) {
        return super.setPlayStateSource(source);
    }

    /**
     * Returns what AudioTrack.write reports, either a byte count or a negative error code, and 0
     * when no track has been built.
     */
    @Override
    public int write(byte[] data, int offset, int length) {
        int result;
        if(this.audioTrack != null) {
            return this.audioTrack.write(data, offset, length);
        }

        result = 0;
        return result;
    }

    /**
     * Has no effect before prepare has built the track.
     */
    public void setVolume(float volume) {
        if (this.audioTrack != null) {
            this.audioTrack.setStereoVolume(volume, volume);
        }
    }

    @Override
    public int start() {
        // An IllegalStateException from play is swallowed, and 0 is returned either way.
        if(this.audioTrack != null) {
            try {
                if (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    this.audioTrack.play();
                }
            } catch (IllegalStateException e) {}

            return 0;
        }

        return 0;
    }

    /**
     * Stops the track only if it is playing, then releases it. Because of the release, prepare has
     * to build a new track before the next playback.
     */
    @Override
    public int stop() {
        int playState = 0;
        Log.d("TTSCommonPlayer", " >>> stop start");
        if(this.audioTrack != null) {
            // The value returned is the play state read just before release.
            if(this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.audioTrack.stop();
            }

            playState = this.audioTrack.getPlayState();
            this.audioTrack.release();
        }

        return playState;
    }

    /**
     * Pauses only an initialized track; like start, it swallows IllegalStateException and returns
     * 0.
     */
    @Override
    protected int pause() {
        if (this.audioTrack != null) {
            try {
                if (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    this.audioTrack.pause();
                }
            } catch (IllegalStateException e) {}

            return 0;
        }

        return 0;
    }
}
