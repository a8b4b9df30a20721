package com.sinovoice.ejtts;

/** Stand-in for the Sinovoice jtTTS SDK's output callback: receives len bytes of PCM. */
public interface ITTSOutputVoiceProc {
    int callBackProc(long hTTS, ByteBuffer pcm, long len);
}
