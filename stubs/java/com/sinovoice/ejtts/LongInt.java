package com.sinovoice.ejtts;

/** Stand-in for the Sinovoice jtTTS SDK's LongInt: a long the engine writes back. */
public class LongInt {
    public long nValue;
}
