package app.tts;

import android.media.AudioTrack;
import android.util.Log;

import com.sinovoice.ejtts.LongInt;

/**
 * Plays through an android.media.AudioTrack. Call prepare first: while the track is null, write,
 * start and stop do nothing and return 0.
 */
public class AudioTrackPlayer extends CommonPlayer {
    private int counter;
    private AudioTrack audioTrack;

    public AudioTrackPlayer(AudioBuffer buffer, TtsPlayer window) {
        super(buffer, window);
        audioTrack = null;
        counter = 0;
    }

    final int nextCounter() {
        return counter++;
    }

    @Override
    public int prepare() {
        // Format 2 is AudioFormat.ENCODING_PCM_16BIT and 3 is ENCODING_PCM_8BIT. A case below that
        // leaves a value unset keeps these starting values; 12 keeps both.
        int audioFormat = 2;
        int sampleRate = 8000;
        LongInt longInt = new LongInt();
        // the output format follows the engine's parameter 7
        if (player.engineControlResult(7, longInt, player.getLastResult().nValue) == 0) {
            switch ((int) longInt.nValue) {
                case 0:
                case 4:
                    audioFormat = 2;
                    sampleRate = 16000;
                    break;
                case 1:
                case 13:
                case 14:
                    audioFormat = 3;
                    break;
                case 2:
                    audioFormat = 2;
                    break;
                case 3:
                    audioFormat = 3;
                    sampleRate = 16000;
                    break;
                case 5:
                    audioFormat = 3;
                    sampleRate = 11025;
                    break;
                case 6:
                    audioFormat = 2;
                    sampleRate = 11025;
                    break;
                case 7:
                    audioFormat = 3;
                    sampleRate = 22050;
                    break;
                case 8:
                    audioFormat = 2;
                    sampleRate = 22050;
                    break;
                case 9:
                    audioFormat = 3;
                    sampleRate = 44100;
                    break;
                case 10:
                    audioFormat = 2;
                    sampleRate = 44100;
                    break;
                case 11:
                    sampleRate = 6000;
                    break;
                case 12:
                    break;
                default:
                    audioFormat = 2;
                    sampleRate = 16000;
                    break;
            }
        }
        else {
            sampleRate = 16000;
            audioFormat = 2;
        }

        Log.d("TTSCommonPlayer", "arg0 : 3");
        Log.d("TTSCommonPlayer", "arg1 : " + sampleRate);
        Log.d("TTSCommonPlayer", "arg2 : 4");
        Log.d("TTSCommonPlayer", "arg3 : " + audioFormat);
        Log.d("TTSCommonPlayer", "arg4 : " + this.bufferSize * 2);
        Log.d("TTSCommonPlayer", "arg5 : 1");
        // The shared read buffer is resized to the platform minimum, so CommonPlayer.run reads
        // this many bytes per pass; the track gets four times that.
        this.bufferSize = AudioTrack.getMinBufferSize(sampleRate, 2, audioFormat);
        this.buffer = new byte[this.bufferSize];
        // Stream 3 is AudioManager.STREAM_MUSIC, channel config 2 is mono, and mode 1 is
        // MODE_STREAM, so audio is fed through write.
        this.audioTrack = new AudioTrack(3, sampleRate, 2, audioFormat, this.bufferSize * 4, 1);
        this.audioTrack.setStereoVolume(((float)AudioTrack.getMaxVolume()), ((float)AudioTrack.getMaxVolume()));
        this.audioTrack.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));
        return 0;
    }

    @Override
    public int setPlayStateSource(PlayStateSource source) {
        return super.setPlayStateSource(source);
    }

    @Override
    public int write(byte[] data, int offset, int length) {
        int result;
        if(this.audioTrack != null) {
            return this.audioTrack.write(data, offset, length);
        }

        result = 0;
        return result;
    }

    public void setVolume(float volume) {
        if (this.audioTrack != null) {
            this.audioTrack.setStereoVolume(volume, volume);
        }
    }

    @Override
    public int start() {
        // getState 1 is STATE_INITIALIZED. An IllegalStateException from play is swallowed, and 0
        // is returned either way.
        if(this.audioTrack != null) {
            try {
                if (this.audioTrack.getState() == 1) {
                    this.audioTrack.play();
                }
            } catch (IllegalStateException e) {}

            return 0;
        }

        return 0;
    }

    @Override
    public int stop() {
        int playState = 0;
        Log.d("TTSCommonPlayer", " >>> stop start");
        if(this.audioTrack != null) {
            // Play state 3 is PLAYSTATE_PLAYING. The value returned is the play state read just
            // before release.
            if(this.audioTrack.getPlayState() == 3) {
                this.audioTrack.stop();
            }

            playState = this.audioTrack.getPlayState();
            this.audioTrack.release();
        }

        return playState;
    }

    @Override
    protected int pause() {
        if (this.audioTrack != null) {
            try {
                if (this.audioTrack.getState() == 1) {
                    this.audioTrack.pause();
                }
            } catch (IllegalStateException e) {}

            return 0;
        }

        return 0;
    }
}
