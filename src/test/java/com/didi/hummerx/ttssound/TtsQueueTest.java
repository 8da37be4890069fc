package com.didi.hummerx.ttssound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.didi.hummerx.comp.lib.ttssound.media.TTSManager;
import com.didi.hummerx.comp.lib.ttssound.media.TTSPriority;
import com.didi.hummerx.comp.lib.ttssound.model.TTS;
import com.didi.hummerx.comp.lib.ttssound.model.TTS$$Invoker;
import com.didi.hummerx.comp.lib.ttssound.tts.SpeechError;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsPlayStateCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's voice queue (TTSManager registered with TTS, over DidiTTS): one text at a time,
 * the rest by priority, an empty text fails and the queue goes on, stop empties the queue.
 */
@RunWith(RobolectricTestRunner.class)
// The voice engine is a process-wide singleton set up once, 500 ms after the first start (the
// app's own start, in other tests, starts it too): the extra instrumented package gives this test
// a sandbox of its own, so its engine is set up here.
@Config(application = Application.class, instrumentedPackages = {"com.didi.hummerx.comp.lib.ttssound"})
public class TtsQueueTest {

    private final List<String> events = new ArrayList<>();
    private TTSManager manager;

    private TtsPlayStateCallback recording(String name) {
        return new TtsPlayStateCallback() {
            @Override
            public void onPlayStart() {
                events.add("start " + name);
            }

            @Override
            public void onPlayFinish() {
                events.add("finish " + name);
            }

            @Override
            public void onPlayCancel() {
                events.add("cancel " + name);
            }

            @Override
            public void onPlayError(SpeechError error) {
                events.add("error " + name);
            }
        };
    }

    @Before
    public void setUp() throws InterruptedException {
        TTS.registerTTS(new TTSManager(RuntimeEnvironment.getApplication()));
        manager = TTS.getTtsManager();
        long end = System.currentTimeMillis() + 10000;
        while (!manager.isReady() && System.currentTimeMillis() < end) {
            // The engine is set up 500 ms (of the clock Robolectric keeps) after the first start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("engine set up", manager.isReady());
    }

    private void drain() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void queuedTextsPlayOneAtATimeHighestPriorityFirst() {
        manager.postPlay("first", TTSPriority.LOW, recording("first"));
        manager.postPlay("second", TTSPriority.LOW, recording("second"));
        manager.postPlay("urgent", TTSPriority.HIGH, recording("urgent"));
        assertEquals(2, manager.getQueueSize());

        drain();

        assertEquals(Arrays.asList("start first", "finish first", "start urgent", "finish urgent",
                "start second", "finish second"), events);
        assertEquals(0, manager.getQueueSize());
    }

    @Test
    public void aPageSpeaksThroughTheNameItsScriptCalls() {
        List<String> spoken = new ArrayList<>();
        manager.setAudioListener(task -> spoken.add(task.getListen().getContent()));
        new TTS$$Invoker().invoke(null, "speaking", new Object[]{"turn left", 1});
        assertEquals(Arrays.asList("turn left"), spoken);
    }

    @Test
    public void anEmptyTextFailsAndTheQueueGoesOnWhileStopEmptiesIt() {
        manager.postPlay("", TTSPriority.NORMAL, recording("empty"));
        manager.postPlay("next", TTSPriority.NORMAL, recording("next"));
        drain();
        assertEquals(Arrays.asList("error empty", "start next", "finish next"), events);

        events.clear();
        manager.postPlay("a", TTSPriority.NORMAL, recording("a"));
        manager.postPlay("b", TTSPriority.NORMAL, recording("b"));
        manager.stop();
        drain();
        assertEquals(0, manager.getQueueSize());
        assertTrue(events.toString(), !events.contains("start b"));
    }
}
