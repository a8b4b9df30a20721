package com.sinovoice.ejtts;

/**
 * Stand-in for the Sinovoice jtTTS SDK's input callback: fills out.arrBytes with the next piece of
 * text and its length into outLen; length 0 means no more text.
 */
public interface ITTSInputTextProc {
    int callBackProc(ByteBuffer out, LongInt outLen);
}
