/*
 * Receives audio chunks from the engine and pushes them into the shared AudioBuffer on the
 * engine's calling thread. While the synthesizer state is 4, it sleeps in 300 ms steps. Once the
 * state is stopping, it asks the engine to stop instead of writing. The write itself can block
 * until the player drains the queue to half, so this callback can hold the calling thread for as
 * long as playback lags.
 */
package app.tts;

import com.sinovoice.ejtts.ByteBuffer;
import com.sinovoice.ejtts.ITTSOutputVoiceProc;
import com.sinovoice.ejtts.TTSEngine;

class VoiceOutputCallback implements ITTSOutputVoiceProc {
    AudioBuffer audioBuffer;
    final Synthesizer synthesizer;
    ITTSOutputVoiceProc sink;
    Synthesizer target;

    VoiceOutputCallback(Synthesizer synthesizer) {
        this.synthesizer = synthesizer;
        this.audioBuffer = null;
        this.sink = null;
        this.target = null;
    }

    public int setAudioBuffer(AudioBuffer audioBuffer) {
        this.audioBuffer = audioBuffer;
        return 0;
    }

    @Override
    public int callBackProc(long engineHandle, ByteBuffer buffer, long length) {
        while (this.synthesizer.state == synthesizer.stateSynthesizing) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e1) {}
        }
        if (this.synthesizer.state == synthesizer.stateStopping) {
            TTSEngine.jtTTSSynthStop(this.synthesizer.engineHandle.nValue);
        }
        else {
            this.audioBuffer.write(buffer.arrBytes, ((int)length));
        }
        return 0;
    }
}
