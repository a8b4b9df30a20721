package com.sinovoice.ejtts;

import java.io.File;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Sinovoice jtTTS engine (native in the SDK; no registry serves it). jtTTSInit
 * opens the voice data file named by its first argument and writes a new handle; jtTTSSynthesize
 * pulls the input callback until it gives no more text and, for each character of the pieces read
 * as one stream, hands the output callback 100 ms of PCM: a sine tone whose pitch follows the
 * character (silence for white space), mono, at the sample rate and sample size of output format
 * parameter 7 (0, the default: 16000 Hz, 16 bit). Text is read in code page parameter 3 (65001
 * UTF-8, 936 GBK). jtTTSSynthStop ends a running synthesis after the current character. Returns 0
 * on success, else one of this stand-in's own error codes below (its callers only tell 0 from the
 * rest).
 */
public class TTSEngine {

    public static final int ERR_NONE = 0;
    public static final int ERR_INPUT_PARAM = 1;
    public static final int ERR_NOT_INIT = 2;
    public static final int ERR_OPEN_DATA = 3;
    public static final int ERR_NO_INPUT = 4;

    public static final int PARAM_CODEPAGE = 3;
    public static final int PARAM_OUTPUT_FORMAT = 7;

    /** Sample rate and bytes per sample of the output formats 0..14. */
    private static final int[] RATES = {16000, 8000, 8000, 16000, 16000, 11025, 11025, 22050, 22050, 44100, 44100, 6000, 8000, 8000, 8000};
    private static final int[] SAMPLE_BYTES = {2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 2, 2, 1, 1};

    private static final Map<Long, Engine> engines = new HashMap<Long, Engine>();
    private static long lastHandle;

    private static class Engine {
        final Map<Integer, Long> params = new HashMap<Integer, Long>();
        ITTSOutputVoiceProc output;
        ITTSInputTextProc input;
        volatile boolean stopped;
    }

    private static synchronized Engine engine(long h) {
        return engines.get(h);
    }

    public static synchronized int jtTTSInit(String dataPath, String svc, String bufIni, LongInt handle) {
        handle.nValue = 0;
        if (dataPath == null)
            return ERR_INPUT_PARAM;
        if (!new File(dataPath).isFile())
            return ERR_OPEN_DATA;
        handle.nValue = ++lastHandle;
        engines.put(handle.nValue, new Engine());
        return ERR_NONE;
    }

    public static int jtTTSSetParam(long h, int key, long value) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        if (key == PARAM_OUTPUT_FORMAT && (value < 0 || value >= RATES.length))
            return ERR_INPUT_PARAM;
        synchronized (e.params) {
            e.params.put(key, value);
        }
        return ERR_NONE;
    }

    public static int jtTTSGetParam(long h, int key, LongInt value) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        value.nValue = param(e, key);
        return ERR_NONE;
    }

    private static long param(Engine e, int key) {
        synchronized (e.params) {
            Long v = e.params.get(key);
            return v == null ? 0 : v;
        }
    }

    public static synchronized int jtTTSEnd(long h) {
        return engines.remove(h) == null ? ERR_NOT_INIT : ERR_NONE;
    }

    public static int jtTTSSynthStop(long h) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        e.stopped = true;
        return ERR_NONE;
    }

    public static int jtTTSSetOutputVoiceCB(long h, ITTSOutputVoiceProc cb) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        e.output = cb;
        return ERR_NONE;
    }

    public static int jtTTSSetProgessCB(long h, ITTSProgressProc cb) {
        // The callback is not kept, so it is never called; the SDK's engine registers it for
        // progress reports.
        return engine(h) == null ? ERR_NOT_INIT : ERR_NONE;
    }

    public static int jtTTSSetInputTextCB(long h, ITTSInputTextProc cb) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        e.input = cb;
        return ERR_NONE;
    }

    /** Blocks until the text is spoken or jtTTSSynthStop is called. */
    public static int jtTTSSynthesize(long h) {
        Engine e = engine(h);
        if (e == null)
            return ERR_NOT_INIT;
        if (e.input == null)
            return ERR_NO_INPUT;
        e.stopped = false;
        long codePage = param(e, PARAM_CODEPAGE);
        Charset charset = codePage == 65001 ? Charset.forName("UTF-8")
                : codePage == 936 ? Charset.forName("GBK") : Charset.defaultCharset();
        int format = (int) param(e, PARAM_OUTPUT_FORMAT);
        ByteBuffer in = new ByteBuffer();
        in.arrBytes = new byte[4096];
        LongInt len = new LongInt();
        // the pieces are one stream: a character cut between two waits for the rest of its bytes
        CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        java.nio.ByteBuffer pending = java.nio.ByteBuffer.allocate(0);
        while (!e.stopped) {
            len.nValue = 0;
            e.input.callBackProc(in, len);
            if (len.nValue <= 0)
                break;
            java.nio.ByteBuffer bytes = java.nio.ByteBuffer.allocate(pending.remaining() + (int) len.nValue);
            bytes.put(pending).put(in.arrBytes, 0, (int) len.nValue).flip();
            CharBuffer chars = CharBuffer.allocate(bytes.remaining());
            decoder.decode(bytes, chars, false);
            pending = bytes;
            String text = chars.flip().toString();
            for (int i = 0; i < text.length() && !e.stopped; i++) {
                ByteBuffer pcm = new ByteBuffer();
                pcm.arrBytes = tone(text.charAt(i), RATES[format], SAMPLE_BYTES[format]);
                if (e.output != null)
                    e.output.callBackProc(h, pcm, pcm.arrBytes.length);
            }
        }
        return ERR_NONE;
    }

    private static byte[] tone(char c, int rate, int sampleBytes) {
        int samples = rate / 10;
        byte[] pcm = new byte[samples * sampleBytes];
        double pitch = Character.isWhitespace(c) ? 0 : 200 + c % 600;
        for (int i = 0; i < samples; i++) {
            double s = Math.sin(2 * Math.PI * pitch * i / rate) * 0.5;
            if (sampleBytes == 1) {
                pcm[i] = (byte) (128 + (int) (s * 127));
            } else {
                int v = (int) (s * 32767);
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
        }
        return pcm;
    }
}
