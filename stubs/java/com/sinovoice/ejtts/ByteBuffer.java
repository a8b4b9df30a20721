package com.sinovoice.ejtts;

/** Stand-in for the Sinovoice jtTTS SDK's ByteBuffer: the bytes the engine and callbacks pass. */
public class ByteBuffer {
    public byte[] arrBytes;
}
