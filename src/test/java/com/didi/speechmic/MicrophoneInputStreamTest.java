package com.didi.speechmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;

/**
 * The shared microphone stream, recording from a given 16 kHz PCM source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MicrophoneInputStreamTest {

    /** 3,200 bytes of loud samples (10000, little-endian), then silence, about 320 bytes a ms. */
    private static class SpeechThenSilence extends InputStream {
        private int given;

        @Override
        public int read() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return -1;
            }
            for (int i = 0; i < b.length; i += 2) {
                boolean loud = given + i < 3200;
                b[i] = loud ? (byte) 0x10 : 0;
                b[i + 1] = loud ? (byte) 0x27 : 0;
            }
            given += b.length;
            return b.length;
        }
    }

    @Test
    public void checkAudioPeakChecksTheAudioReadSinceTheStartMark() throws Exception {
        MicrophoneInputStream mic = new MicrophoneInputStream(16000, new SpeechThenSilence());
        try {
            mic.setStart(0);
            byte[] chunk = new byte[320];
            int read = 0;
            while (read < 3200) {
                read += mic.read(chunk);
            }
            // The 3,200 loud bytes from the start mark hold speech, so the check finds no fault.
            assertFalse(mic.checkAudioPeak(true));
            assertEquals(0, mic.getPosition());
        } finally {
            mic.close();
        }
    }
}
