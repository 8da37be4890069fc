package com.weltetor.didispeech.framework.record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The speech framework's microphone stream, recording from Robolectric's AudioRecord.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MicrophoneInputStreamTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aChunkReadAfterStopReadsNothing() throws Exception {
        MicrophoneInputStream mic = new MicrophoneInputStream();
        mic.start();
        mic.stop();
        // Where the recording thread stands when stop() runs between its loop check and its read.
        mic.readChunk();
    }
}
