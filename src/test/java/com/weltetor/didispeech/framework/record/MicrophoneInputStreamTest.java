package com.weltetor.didispeech.framework.record;

import static org.junit.Assert.assertEquals;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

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
    public void aRestartAfterARecorderErrorRecordsAgain() throws Exception {
        // The first recorder fails its first read; the recorder of the restart delivers audio.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return reads.getAndIncrement() == 0 ? AudioRecord.ERROR_INVALID_OPERATION : sizeInBytes;
            }
        });
        MicrophoneInputStream mic = new MicrophoneInputStream();
        mic.start();
        while (mic.readError == null) {
            Thread.sleep(1);
        }
        mic.stop();

        mic.start();
        byte[] buffer = new byte[320];
        int got = 0;
        for (int i = 0; i < 2000 && got == 0; i++) {
            got = mic.read(buffer);
            Thread.sleep(1);
        }
        mic.stop();
        assertEquals(320, got);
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
