/*
 * Runs one buffered speech job on its own thread: it starts synthesis and playback as two threads,
 * waits for both, then sends a completion broadcast when a context was given. The TtsPlayer passed
 * in must already hold its engine, player and PCM buffer.
 */
package app.tts;

import android.content.Context;
import android.content.Intent;

class PlayerThread extends Thread {

    private final String threadName="TTSPlayerThread";
    private Context context;
    private TtsPlayer player;

    public PlayerThread()
    {

    }

    public PlayerThread(TtsPlayer aPlayer,Context acontext)
    {
        player=aPlayer;
        context=acontext;
    }

    private void notifyComplete() {
        Intent it=new Intent("com.sinovoice.action.OnTTSCompleteBroadcast");
        context.sendBroadcast(it);
    }

    @Override
    public void run() {
        super.run();

        Synthesizer engine=player.getEngine();
        AudioTrackPlayer playTask=player.getAudioTask();
        AudioBuffer pcmBuffer=player.getPcmBuffer();

        Thread synthThread = new Thread(engine);
        Thread playThread=new Thread(playTask);

        playTask.setRunning(true);
        synthThread.start();
        playThread.start();

        try {
            synthThread.join();
        } catch (InterruptedException e) {
        }

        // The running flag is cleared only after the buffer's reader wait returns, so playback is
        // not stopped while synthesis output is still being waited on.
        pcmBuffer.waitForReader();

        playTask.setRunning(false);

        try {
            playThread.join();
        } catch (InterruptedException e) {
        }

        if(null!=context)
        {
            notifyComplete();
        }
    }
}
