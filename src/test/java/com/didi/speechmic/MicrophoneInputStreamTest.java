package com.didi.speechmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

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

    /** Chunks filled with one byte value, about 320 bytes a ms, then the end of input. */
    private static class Chunks extends InputStream {
        private final byte value;
        private int left;
        volatile boolean closed;

        Chunks(int value, int chunks) {
            this.value = (byte) value;
            this.left = chunks;
        }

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
            if (left == 0) {
                return -1;
            }
            left--;
            Arrays.fill(b, value);
            return b.length;
        }

        @Override
        public void close() {
            closed = true;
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

    @Test
    public void aStreamReopenedWhileTheOldThreadReadsGetsOnlyItsOwnAudio() throws Exception {
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Holds the first recording thread inside its read until the stream is closed and reopened.
        InputStream held = new InputStream() {
            @Override
            public int read() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b) {
                reading.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return -1;
                }
                Arrays.fill(b, (byte) 1);
                return b.length;
            }
        };
        MicrophoneInputStream first = new MicrophoneInputStream(16000, held);
        reading.await();
        first.close();
        MicrophoneInputStream second = new MicrophoneInputStream(16000, new Chunks(2, Integer.MAX_VALUE));
        try {
            release.countDown();
            byte[] chunk = new byte[320];
            int read = 0;
            for (int i = 0; i < 1000 && read < 3200; i++) {
                int got = second.read(chunk);
                for (int j = 0; j < got; j++) {
                    assertEquals(2, chunk[j]);
                }
                read += got;
            }
            assertEquals(3200, read);
        } finally {
            second.close();
        }
    }

    @Test
    public void theEndOfTheSourceEndsTheRecordingWithTheBytesItGave() throws Exception {
        MicrophoneInputStream mic = new MicrophoneInputStream(16000, new Chunks(1, 2));
        try {
            Thread.sleep(100);
            assertEquals(640, mic.getWrittenBytes());
            byte[] chunk = new byte[640];
            assertEquals(640, mic.read(chunk));
        } finally {
            mic.close();
        }
    }

    @Test
    public void anUnsupportedSampleRateClosesTheSourceAgain() throws Exception {
        Chunks source = new Chunks(1, Integer.MAX_VALUE);
        try {
            new MicrophoneInputStream(44100, source);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertTrue(source.closed);
    }

    @Test
    public void aStreamOpenedAfterTheCountIsSetToZeroRecordsItsOwnSource() throws Exception {
        Chunks dropped = new Chunks(1, Integer.MAX_VALUE);
        MicrophoneInputStream first = new MicrophoneInputStream(16000, dropped);
        MicrophoneInputStream.setUsingCount(0);
        MicrophoneInputStream second = new MicrophoneInputStream(16000, new Chunks(2, Integer.MAX_VALUE));
        try {
            assertTrue(dropped.closed);
            byte[] chunk = new byte[320];
            int got = 0;
            for (int i = 0; i < 100 && got == 0; i++) {
                got = second.read(chunk);
            }
            assertEquals(320, got);
            assertEquals(2, chunk[0]);
        } finally {
            second.close();
            first.close();
        }
    }
}
