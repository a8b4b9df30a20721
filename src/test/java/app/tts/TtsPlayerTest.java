/*
 * Robolectric tests that give TtsPlayer an empty voice file from a temporary folder and capture
 * every AudioTrack write through a ShadowAudioTrack data listener, counting bytes and noting
 * sample rate and encoding. A PlayStateSource stub counts how often speak asks for the play state.
 * The hold and playing latches let a test stall the first write, so buffered playback is still
 * running when it checks state and aborts. Each test gets fresh fields; setUp registers the
 * listener and initialises the engine, and tearDown removes the listener, whose registration is
 * static and would otherwise keep counting other tests' writes.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejtts.TTSEngine;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

/** TtsPlayer speaking through the engine and an AudioTrack, its controls, and an engine not set up. */
@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final TtsPlayer player = new TtsPlayer();
    /**
     * Filled by init; its nValue is passed as the engine handle to every later call.
     */
    private final LongInt handle = new LongInt();
    /**
     * Written on the audio thread under this test's monitor and read through played().
     */
    private long played;
    private int sampleRate;
    private int encoding;
    /**
     * Counts getPlayState calls; volatile because playback may ask from another thread.
     */
    private volatile int playStateAsked;
    /** When set, the first write to the track waits on it (playback still going). */
    private volatile CountDownLatch hold;
    /**
     * Released by the first write; later countDowns do nothing.
     */
    private final CountDownLatch playing = new CountDownLatch(1);

    private final ShadowAudioTrack.OnAudioDataWrittenListener track = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack audioTrack, byte[] data, AudioFormat format) {
            synchronized (TtsPlayerTest.this) {
                played += data.length;
                sampleRate = audioTrack.getSampleRate();
                encoding = format.getEncoding();
            }
            playing.countDown();
            // Read once into a local so the check and the wait use the same latch.
            CountDownLatch h = hold;
            if (h != null) {
                try {
                    // Bounded wait, so a test that never counts down hold fails rather than
                    // hanging.
                    h.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    };

    private final PlayStateSource source = new PlayStateSource() {
        @Override
        public int getPlayState() {
            // Always answers 0; the tests expect exactly one call per sentence spoken.
            playStateAsked++;
            return 0;
        }
    };

    @Before
    public void setUp() throws Exception {
        ShadowAudioTrack.addAudioDataListener(track);
        // newFile creates the file empty; init still returns 0 with it.
        File voice = folder.newFile("CNPackage.dat");
        assertEquals(0, player.init(voice.getPath(), "", "", handle));
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(track);
    }

    private synchronized long played() {
        return played;
    }

    /**
     * The tests read 1 once speaking has ended and 3 while buffered playback is running.
     */
    private long state() {
        LongInt state = new LongInt();
        player.engineQuery(state, handle.nValue);
        return state.nValue;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds, failing with "timed out".
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Silence the player adds after the speech: four of its reads. */
    private long trailingSilence() {
        return 4L * player.getAudioTask().bufferSize;
    }

    @Test
    public void speakPlaysEveryCharacterBeforeItReturns() {
        // Mode 1 speaks on the calling thread, so the counts are final when speak returns.
        player.setMode(1);
        // Writes still reach the listener with audible off, as the counts below show.
        player.setAudible(false);
        String text = "前方路口右转，请注意减速慢行，前方有测速摄像头";
        assertEquals(0, player.speak(text, source, handle.nValue));
        // 100 ms of 16 kHz 16-bit PCM a character, more than the 16 KiB buffer holds at once
        assertEquals(text.length() * 3200L + trailingSilence(), played());
        assertEquals(16000, sampleRate);
        assertEquals(1, playStateAsked);
        assertEquals(1, state());
        // Counts accumulate across calls: two more characters and a second trailing silence.
        assertEquals(0, player.speak("到了", source, handle.nValue));
        assertEquals((text.length() + 2) * 3200L + 2 * trailingSilence(), played());
        // 1,200 bytes: the character cut between the 1,024-byte pieces is still one tone
        assertEquals(0, player.speak("前".repeat(400), source, handle.nValue));
        // 425 characters in all: 1,360,000 bytes plus three silences.
        assertEquals((text.length() + 402) * 3200L + 3 * trailingSilence(), played());
    }

    @Test
    public void engineParametersSetTheOutputFormat() {
        // Parameter 7 is set to 6 before speaking; engineControlResult reads the same value back.
        assertEquals(0, player.engineControl(7, 6));
        LongInt format = new LongInt();
        assertEquals(0, player.engineControlResult(7, format, handle.nValue));
        assertEquals(6, format.nValue);
        player.setMode(1);
        assertEquals(0, player.speak("好", source, handle.nValue));
        // format 6: 11025 Hz, 16 bit
        assertEquals(11025, sampleRate);
        // 100 ms at 11025 Hz is 1102.5 samples, cut to 1102, times 2 bytes = 2204.
        assertEquals(1102 * 2 + trailingSilence(), played());
        // An unknown format value is refused with ERR_INPUT_PARAM.
        assertEquals(TTSEngine.ERR_INPUT_PARAM, player.engineControlWith(7, 99, handle.nValue));
    }

    @Test
    public void formatsTwelveAndNinePlaySixteenAndEightBitPcm() {
        player.setMode(1);
        assertEquals(0, player.engineControl(7, 12));
        assertEquals(0, player.speak("好", source, handle.nValue));
        // format 12: 8000 Hz, 16 bit, the player's starting values
        assertEquals(1600 + trailingSilence(), played());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, encoding);
        // Format 9 changes both rate and sample width for the next speak.
        assertEquals(0, player.engineControl(7, 9));
        assertEquals(0, player.speak("好", source, handle.nValue));
        assertEquals(44100, sampleRate);
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, encoding);
    }

    @Test
    public void bufferedSpeakPlaysOnItsOwnThreadUntilAborted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A context is needed so the completion broadcast can be sent.
        player.setContext(app);
        // Mode 0 returns from speak at once and plays on a separate thread.
        player.setMode(0);
        // Set before speak so the first write blocks and playback stays in progress.
        hold = new CountDownLatch(1);
        String text = "请在前方五百米处靠右行驶进入匝道";
        assertEquals(0, player.speak(text, source, handle.nValue));
        assertTrue(playing.await(10, TimeUnit.SECONDS));
        assertEquals(3, state());
        // While playback runs, another speak and stopSynthesis are both refused with 53.
        assertEquals(53, player.speak("又一句", source, handle.nValue));
        assertEquals(53, player.stopSynthesis(handle.nValue));

        assertEquals(0, player.engineAbort(handle.nValue));
        // Releasing the blocked write lets the playback thread see the abort and wind down.
        hold.countDown();
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Ends once the thread has asked for the play state once and the engine reports 1.
                return playStateAsked == 1 && state() == 1;
            }
        });
        // 16 characters would be 51,200 bytes; fewer shows the abort cut the speech short.
        assertTrue(played() < text.length() * 3200L);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                // Only the first broadcast is checked, and it must carry the completion action.
                return !sent.isEmpty() && "com.sinovoice.action.OnTTSCompleteBroadcast".equals(sent.get(0).getAction());
            }
        });

        // Once idle, stopSynthesis returns 0 and a repeat returns 5, as for the never-initialised
        // player in anEngineNotSetUpSpeaksNothing; the engine still accepts parameters.
        assertEquals(0, player.stopSynthesis(handle.nValue));
        assertNull(player.getLastResult());
        assertEquals(5, player.stopSynthesis(handle.nValue));
        assertEquals(0, player.engineControl(7, 6));
    }

    @Test
    public void anEngineNotSetUpSpeaksNothing() throws Exception {
        TtsPlayer idle = new TtsPlayer();
        assertEquals(5, idle.stopSynthesis(0));
        // speak on an uninitialised player returns 0 yet writes nothing; the listener counts every
        // track, so a total of 0 proves it.
        assertEquals(0, idle.speak("你好", source, 0));
        assertEquals(0, played());

        LongInt noHandle = new LongInt();
        int error = idle.init(new File(folder.getRoot(), "missing.dat").getPath(), "", "", noHandle);
        // A missing voice file fails with ERR_NOT_INIT, and control calls keep failing the same
        // way.
        assertEquals(TTSEngine.ERR_NOT_INIT, error);
        assertNull(idle.getLastResult());
        assertEquals(TTSEngine.ERR_NOT_INIT, idle.engineControl(7, 6));
    }
}
