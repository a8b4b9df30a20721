/*
 * Runs the playback side of speech output on its own thread. run sets the engine state to 3 and
 * starts the device. It then repeatedly reads a chunk from the shared AudioBuffer and hands it to
 * the subclass's write, holding playback while the engine reports state 4. It leaves the loop when
 * the engine reports stopping or the queue is not started. On exit it writes silence, stops the
 * device, sets the engine state to 1 and queries the play-state source. The running flag is
 * guarded by this object's monitor, so another thread can end the loop through setRunning.
 */
package app.tts;

import java.util.Arrays;

public abstract class CommonPlayer
implements Runnable {
    protected AudioBuffer audioBuffer;
    public int bufferSize;
    protected byte[] buffer;
    protected boolean running;
    final String tag;
    protected TtsPlayer player;
    protected PlayStateSource source;

    public CommonPlayer(AudioBuffer audioBuffer, TtsPlayer player) {
        this.tag = "TTSCommonPlayer";
        // Default chunk size; a subclass may replace bufferSize and buffer in prepare.
        this.bufferSize = 1024;
        this.audioBuffer = audioBuffer;
        this.running = true;
        this.player = player;
        this.buffer = new byte[this.bufferSize];
    }

    public int prepare() {
        return 0;
    }

    public int setPlayStateSource(PlayStateSource source) {
        this.source = source;
        return 0;
    }

    public synchronized int setRunning(boolean running) {
        this.running = running;
        return 0;
    }


    protected abstract int write(byte[] data, int offset, int length);

    protected abstract int start();

    protected abstract int stop();

    protected abstract int pause();

    public synchronized boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        Synthesizer engine = this.player.engine;
        // State 3 is the value Synthesizer names statePaused; in this state VoiceOutputCallback
        // stops sleeping and writes into the queue.
        engine.setState(3L, 0L);
        start();
        boolean wasPaused = false;
        while(this.isRunning()) {
            wasPaused = false;
            // engine state 4: hold playback until it changes
            while(this.player.engine.getState() == 4) {
                pause();
                if(!this.isRunning()) {
                    break;
                }

                try {
                    Thread.sleep(300);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                wasPaused = true;
            }

            // Playback is resumed only if it was actually held, so start is not called on every
            // pass.
            if(wasPaused) {
                start();
            }

            Arrays.fill(this.buffer, 0, this.buffer.length, (byte) 0);
            if(this.player.engine.getState() == this.player.engine.stateStopping) {
                // close the buffer (a writer waiting for space returns), then leave
                this.audioBuffer.finish();
                while(this.audioBuffer.read(this.buffer, this.buffer.length) > 0) {
                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e1) {
                    }
                }

                this.setRunning(false);
                break;
            }

            int result = this.audioBuffer.read(this.buffer, this.buffer.length);
            if(result == -4) {
                break;
            }

            // -3 and -1 write nothing, and the loop goes straight to the next read.
            if(result != -3 && result != -1) {
                this.write(this.buffer, 0, result);
            }
        }

        Arrays.fill(this.buffer, 0, this.buffer.length, (byte) 0);
        // No silence is written when the last pass held playback.
        if(!wasPaused) {
            // trailing silence
            for(int i = 0; i < 4; i++) {
                this.write(this.buffer, 0, this.buffer.length);
            }
        }

        this.stop();
        engine = this.player.engine;
        // State 1 is the value Synthesizer.stop polls for when it is asked to wait.
        engine.setState(1L, 0L);
        if(this.source != null) {
            this.source.getPlayState();
        }
    }
}
