/*
 * Drives the TTS engine through its static native calls and keeps a shared state code that the
 * synthesis thread, the output callback and the player thread all consult. init opens the engine,
 * sets the text encoding and a further parameter, and creates a 16384-byte AudioBuffer if none was
 * supplied. setInputText hands text to the input callback. run registers the output, progress and
 * input callbacks, then calls jtTTSSynthesize. pause and stop change the state, which
 * VoiceOutputCallback and CommonPlayer poll to hold or end the flow of audio.
 */
package app.tts;

import com.sinovoice.ejtts.ITTSProgressProc;
import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejtts.TTSEngine;

public class Synthesizer implements Runnable {
    ITTSProgressProc progressProc;
    LongInt engineHandle;

    public final int inputText;
    public final int inputFile;

    public final int outputPlay;
    public final int outputFile;

    /**
     * State codes 0 to 5. VoiceOutputCallback and CommonPlayer.run both wait while the state is 4,
     * and CommonPlayer.run sets 3 when it starts and 1 when it ends.
     */
    public final int stateIdle;
    public final int stateReady;
    public final int stateConfig;
    public final int statePaused;
    public final int stateSynthesizing;
    public final int stateStopping;
    final String tag;
    public final int bufferSize;
    int result;
    VoiceOutputCallback voiceCallback;
    FileOutputCallback fileCallback;
    int state;
    AudioBuffer audioBuffer;
    TextInputCallback textCallback;

    public Synthesizer() {
        this.tag = "AndroidSynthesizer";
        this.inputText = 0;
        this.inputFile = 1;
        this.outputPlay = 1;
        this.outputFile = 0;
        this.bufferSize = 4096;
        this.result = 0;
        this.voiceCallback = null;
        this.fileCallback = null;
        this.stateIdle = 0;
        this.stateReady = 1;
        this.stateConfig = 2;
        this.statePaused = 3;
        this.stateSynthesizing = 4;
        this.stateStopping = 5;
        this.state = this.stateIdle;
        this.audioBuffer = null;
        this.textCallback = null;
        this.textCallback = new TextInputCallback();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * From state 4 it moves to stopping first and then asks the engine to stop. From state 3 it
     * stops the engine, moves to stopping and, when waitForStop is 1, polls every 2 ms until
     * CommonPlayer.run has set state 1. Any other state returns 52 and changes nothing. Only the
     * state-3 path returns 0 whatever the engine's result.
     */
    public int stop(int waitForStop, long engineHandle) {
        int result;
        if (getState() == stateSynthesizing) {
            this.setState(stateStopping, engineHandle);
            result = TTSEngine.jtTTSSynthStop(engineHandle);
        } else if (getState() == statePaused) {
            result = TTSEngine.jtTTSSynthStop(engineHandle);
            this.setState(stateStopping, engineHandle);
            if (waitForStop == 1) {
                while (this.getState() != stateReady) {
                    try {
                        Thread.yield();
                        Thread.sleep(2);
                    }
                    catch (InterruptedException e1) {}
                }
            }
            result = 0;
        } else {
            result = 52;
        }
        return result;
    }

    public int setParam(int key, long value, long engineHandle) {
        return TTSEngine.jtTTSSetParam(engineHandle, key, value);
    }

    public int getParam(int key , LongInt param, long engineHandle) {
        return TTSEngine.jtTTSGetParam(engineHandle, key, param);
    }
    /**
     * Ends the engine session and returns the state to idle.
     */
    public int end(long engineHandle) {
        int result = TTSEngine.jtTTSEnd(engineHandle);
        this.state = stateIdle;
        return result;
    }

    public synchronized int setState(long newState, long paramBuffer) {
        this.state = (int)newState;
        return 0;
    }

    /**
     * Copies the current state into result.nValue and always returns 0.
     */
    public synchronized int getStateValue(LongInt result, long paramBuffer) {
        result.nValue = (long)state;
        return 0;
    }

    /* String text - text to synthesize
     *
     */
    public int setInputText(String text) {
        // The text is split by the input callback that run registers with the engine. That field
        // is null after run, so setTextCallback has to supply a new callback before another
        // synthesis.
        String inputBuffer = text;
        this.textCallback.splitText(inputBuffer);
        return 0;
    }

    /**
     * Exceptions from engine initialization are swallowed, and the value left in errorCode is then
     * used as the engine handle for every later call. The state becomes ready only after parameter
     * 3 is set. The buffer is created only if setAudioBuffer has not supplied one. Returns the
     * first nonzero parameter status, else 0.
     */
    public int init(String authKeyPath, String cfgKey, String configPath, LongInt errorCode) {
        try {    // init the engine
            TTSEngine.jtTTSInit(authKeyPath, cfgKey, configPath, errorCode);
        } catch (Exception e1) {}
        this.engineHandle = new LongInt();
        this.engineHandle.nValue = errorCode.nValue;
        this.result = TTSEngine.jtTTSSetParam(errorCode.nValue, 3, 65001); // 65001 == UTF-8
        if (this.result != 0) {
            return this.result;
        }
        this.state = stateReady;
        this.result = TTSEngine.jtTTSSetParam(errorCode.nValue, 9, 1);
        if (this.result != 0) {
            return this.result;
        }
        if (this.audioBuffer == null) {
            this.audioBuffer = new AudioBuffer();
            // 0x4000 is 16384 bytes, so a blocked writer is woken once 8192 or fewer bytes remain.
            this.audioBuffer.setCapacity(0x4000);
            this.audioBuffer.start();
        }
        return this.result;
    }

    /**
     * run hands this buffer to the output callback, so it has to be set before run; calling it
     * after init replaces the buffer init created.
     */
    public void setAudioBuffer(AudioBuffer audioBuffer) {
        this.audioBuffer = audioBuffer;
    }

    public void setTextCallback(TextInputCallback textCallback) {
        this.textCallback = textCallback;
    }

    /**
     * Allowed only from state 4: it moves to 3 and returns 0, and in any other state it returns
     * 52.
     */
    public int pause(long engineHandle) {
        if (this.getState() == stateSynthesizing) {
            this.setState(statePaused, engineHandle);
            return 0;
        }
        else {
            return 52;
        }
    }

    @Override
    public void run() {
        this.voiceCallback = new VoiceOutputCallback(this);
        this.voiceCallback.setAudioBuffer(this.audioBuffer);

        // Each call overwrites result, so only the status of jtTTSSynthesize remains afterwards.
        this.result = TTSEngine.jtTTSSetOutputVoiceCB(this.engineHandle.nValue, this.voiceCallback);
        this.result = TTSEngine.jtTTSSetProgessCB(this.engineHandle.nValue, this.progressProc);
        this.result = TTSEngine.jtTTSSetInputTextCB(this.engineHandle.nValue, this.textCallback);

        LongInt option = new LongInt();
        this.result = TTSEngine.jtTTSGetParam(this.engineHandle.nValue, 0, option);
        this.result = TTSEngine.jtTTSSynthesize(this.engineHandle.nValue);
        // Both callbacks are dropped once synthesis returns; the next run creates a new
        // VoiceOutputCallback.
        voiceCallback = null;
        textCallback = null;
    }
}
