package com.sinovoice.ejtts;

/** Stand-in for the Sinovoice jtTTS SDK's progress callback type (the app registers none). */
public interface ITTSProgressProc {
}
