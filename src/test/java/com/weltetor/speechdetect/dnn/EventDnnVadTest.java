package com.weltetor.speechdetect.dnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetor.speechdetect.decoder.DecoderJni;
import com.weltetor.speechdetect.vad.VadInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The DNN voice-activity detector: the VAD's blocks go through the event task into the decoder,
 * and vad.exit stops the VAD and releases the decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = EventDnnVadTest.ShadowDecoderJni.class,
        instrumentedPackages = {"com.weltetor.speechdetect.decoder"})
public class EventDnnVadTest {

    /**
     * Records what reaches the decoder, which cannot load here.
     */
    @Implements(DecoderJni.class)
    public static class ShadowDecoderJni {
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        static volatile Thread pusher;

        @Implementation
        protected static int pushData(byte[] data, int length, boolean last) {
            pusher = Thread.currentThread();
            calls.add("push");
            return 0;
        }

        @Implementation
        protected static void releaseDecoder() {
            calls.add("release");
        }
    }

    @Test
    public void blockFromTheVadsLastPassIsNotPushedIntoTheReleasedDecoder() throws Exception {
        ShadowDecoderJni.calls.clear();
        EventDnnVad vad = new EventDnnVad();
        // What vad.start sets up once the VAD has started.
        vad.params = new JSONObject();
        vad.running = true;
        vad.executor.execute(vad.new VadEventTask());
        vad.onAudioData(new byte[10], 10, VadInputStream.SpeechStatus.DEFAULT);
        long end = System.currentTimeMillis() + 5000;
        while ((ShadowDecoderJni.pusher == null || ShadowDecoderJni.pusher.getState() != Thread.State.WAITING)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, ShadowDecoderJni.pusher.getState());

        // vad.exit arrives while the VAD worker is in its last pass, which still hands on a block.
        vad.sendEvent("vad.exit", null, null, 0, 0);
        vad.onAudioData(new byte[10], 10, VadInputStream.SpeechStatus.DEFAULT);

        final CountDownLatch taskDone = new CountDownLatch(1);
        vad.executor.execute(new Runnable() {
            @Override
            public void run() {
                taskDone.countDown();
            }
        });
        assertTrue("event task ended", taskDone.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("push", "release"), ShadowDecoderJni.calls);
    }
}
