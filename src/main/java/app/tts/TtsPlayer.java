/*
 * Drives text-to-speech: init creates the synthesis engine, speak checks the engine state, builds
 * a PCM buffer and an audio player around it and runs synthesis and playback, and stopSynthesis
 * ends the engine and drops the objects speak made. Mode 1 does the whole job on the calling
 * thread and blocks until playback ends; mode 0 hands it to a PlayerThread and returns at once.
 * The engine, buffer and player fields are shared with that thread through the getters.
 */
package app.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.util.Log;

import com.sinovoice.ejtts.LongInt;

public class TtsPlayer {

    private final String tag="TTSPlayer";
    // state
    public final int stateIdle=0;
    public final int stateNone=stateIdle;
    public final int stateInit=1;
    public final int statePrepared=2;
    public final int stateSynthesizing=3;
    public final int stateFinished=4;
    public final int stateError=5;
    // engine control object
    Synthesizer engine;
    // audio data buffer
    AudioBuffer pcmBuffer=null;
    // audio play object
    AudioTrackPlayer audioTask=null;

    private Context context;
    /**
     * 0 bufferd
     * 1 unbufferd
     */
    private int mode;
    /**
     * The handle given to the last successful init; cleared by stopSynthesis.
     */
    private LongInt lastResult;
    /**
     * Volume handed to each new audio player in speak; setAudible changes it.
     */
    private float volume;
    private static final float maxVolume= AudioTrack.getMaxVolume();

    public TtsPlayer()
    {
        engine=null;
        audioTask=null;
        volume=maxVolume;
    }

    private void sendCompleteBroadcast()
    {
        Intent it=new Intent("com.sinovoice.action.OnTTSCompleteBroadcast");
        context.sendBroadcast(it);
    }

    /**
     * The context the completion broadcast is sent with; without one none is sent.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * set the player mode
     * @param mode
     * 0,bufferd
     * 1,unbufferd
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * control audible
     */
    public void setAudible(boolean audible) {
        // Muting uses a tiny volume instead of zero; the value is applied to the current player
        // when one exists and is kept for the next speak.
        if(audible)
            volume=AudioTrack.getMaxVolume();
        else
            volume=(float)0.00001;

        if(null!=audioTask)
        {
            audioTask.setVolume(volume);
        }
    }

    public int engineControl(int key,long value)
    {
        if(null==engine)
            return 0;
        // Uses the engine's own handle as the third argument; engineControlWith lets the caller
        // pass it instead.
        return engine.setParam(key, value, engine.engineHandle.nValue);
    }
    public int engineControlWith(int key,long value,long value1)
    {
        if(null==engine)
            return 0;
        return engine.setParam(key, value,value1);
    }
    public int engineControlResult(int key,LongInt value,long value1)
    {
        return engine.getParam(key,value,value1);
    }
    /**
     * 初始化合成引擎
     */
    public int init(String str_cfg,String str_svc,String szBufIni,LongInt uHandle)
    {
        volume=maxVolume;
        engine=new Synthesizer();
        int retVal=engine.init(str_cfg,str_svc,szBufIni,uHandle);
        if(0==retVal)
        {
            // The handle is remembered only when init returns 0.
            lastResult=uHandle;
        }
        return retVal;
    }

    /**
     * 结束合成
     */
    public int engineAbort(long calLibId)
    {
        if(null==engine)
            return 0;

        return engine.stop(0, calLibId);
    }

    /**
     * 返回合成引擎状态
     */
    public int engineQuery(LongInt state,long calLibId)
    {
        if(null==engine)
            return 0;
        return engine.getStateValue(state,calLibId);
    }


    public int stopSynthesis(long calLibId)
    {
        int retVal=0;
        if(null==engine)
        {
            // Without an engine the stateError value, 5, is returned.
            retVal=stateError;
        }
        else
        {
            // if already in synthesising state
            if(engine.getState()==stateSynthesizing)
            {
                // 53 is returned while synthesis is running, and the engine is left untouched.
                retVal=53;
                return retVal;
            }
            else
            {
                retVal = engine.end(calLibId);
                // After this, speak starts nothing until init creates a new engine.
                engine=null;
                audioTask=null;
                lastResult=null;
            }

        }
        return retVal;
    }

    public int speak(String szText,final PlayStateSource aplayer,long _handle)
    {
        int retVal=0;
        Log.d(tag, "speech = " + szText);
        LongInt l=new LongInt();
        engineQuery(l, _handle);


        // The queried state decides the outcome: finished aborts the engine and returns 0 without
        // speaking, synthesizing or error returns 53, anything else goes on.
        if(l.nValue==stateFinished)
        {
            engineAbort(_handle);
            return retVal;
        }
        else if(l.nValue==stateSynthesizing)
        {
            retVal=53;
            return retVal;
        }
        else if(stateError==l.nValue)
        {
            retVal=53;
            return retVal;
        }

        // alloc audio data buffer
        pcmBuffer = new AudioBuffer();
        // 2*1024*8 gives a capacity of 16384.
        pcmBuffer.setCapacity(2*1024*8);
        pcmBuffer.start();

        if(null==engine)
        {
            // With no engine the buffer is finished at once and nothing is spoken; 0 is still
            // returned.
            pcmBuffer.finish();
            pcmBuffer=null;
        }
        else
        {
            engine.setAudioBuffer(pcmBuffer);
            engine.setTextCallback(new TextInputCallback());
            audioTask=new AudioTrackPlayer(pcmBuffer,this);
            audioTask.prepare();
            audioTask.setVolume(volume);
            audioTask.setPlayStateSource(aplayer);

            // unbuffered
            if(1==mode)
            {

                engine.setInputText(szText);
                // async synthesis
                Thread synthThread = new Thread(engine);

                // 3 is the stateSynthesizing value.
                engine.setState(3L,_handle);

                Thread playThread=new Thread(audioTask);

                // The running flag is set before either thread starts; the synthesis thread is
                // joined first, then the buffer's reader wait runs, and only then is the flag
                // cleared and the player joined, so this call blocks until all of that is done.
                audioTask.setRunning(true);
                synthThread.start();
                playThread.start();

                try {
                    synthThread.join();
                } catch (InterruptedException e) {
                }

                
                pcmBuffer.waitForReader();

                audioTask.setRunning(false);

                try {
                    playThread.join();
                } catch (InterruptedException e) {
                }

                // The player has released its track at the end of its run; the broadcast needs a
                // non-null context.
                pcmBuffer.finish();
                if(null!=context)
                {
                    sendCompleteBroadcast();
                }
            }
            // buffered
            else
            {
                // Any mode other than 0 or 1 builds the buffer and player but starts nothing.
                if(0==mode)
                {
                    engine.setInputText(szText);
                    PlayerThread playThread=new PlayerThread(this,context);

                    engine.setState(3L,_handle);
                    // PlayerThread reads the engine, buffer and player back through the getters,
                    // so these fields must stay set while it runs.
                    playThread.start();
                }
            }
        }
        return retVal;
    }

    public AudioTrackPlayer getAudioTask() {
        return audioTask;
    }

    public AudioBuffer getPcmBuffer() {
        return pcmBuffer;
    }

    public LongInt getLastResult() {
        return lastResult;
    }

    public Synthesizer getEngine() {
        return engine;
    }

}
