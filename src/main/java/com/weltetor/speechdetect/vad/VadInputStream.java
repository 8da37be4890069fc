package com.weltetor.speechdetect.vad;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the microphone audio through while the voice-activity engine (MfeUtil) listens to it;
 * getSpeechStatus tells where speech stands after the last read: READY before speech, BEGIN once
 * it starts, END when it ends.
 */
public class VadInputStream extends InputStream {

    /**
     * Where the audio read so far stands; MFE_TIMEOUT_ERR when the engine gave up waiting for the
     * end of speech.
     */
    public enum SpeechStatus {
        DEFAULT, READY, BEGIN, END, MFE_TIMEOUT_ERR
    }

    private final InputStream source;

    private volatile SpeechStatus speechStatus = SpeechStatus.DEFAULT;

    private int lastEngineStatus = Integer.MIN_VALUE;

    public VadInputStream(InputStream source) {
        this.source = source;
    }

    public SpeechStatus getSpeechStatus() {
        return speechStatus;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = source.read(buffer, offset, length);
        if (n <= 0) {
            if (n < 0) {
                speechStatus = SpeechStatus.END;
            }
            return n;
        }
        byte[] chunk = new byte[n];
        System.arraycopy(buffer, offset, chunk, 0, n);
        MfeUtil.getInstance().feedAudio(chunk);
        // The engine's states, as with the DNN detector: 0 silence, 1 and 2 speech, 6 end, 3 timeout.
        int status = MfeUtil.getInstance().getStatus();
        if (status == 3) {
            speechStatus = SpeechStatus.MFE_TIMEOUT_ERR;
        } else if (status == 6) {
            speechStatus = SpeechStatus.END;
        } else if ((status == 1 || status == 2) && (lastEngineStatus == 0 || lastEngineStatus == Integer.MIN_VALUE)) {
            speechStatus = SpeechStatus.BEGIN;
        } else if (status == 0 && lastEngineStatus == Integer.MIN_VALUE) {
            speechStatus = SpeechStatus.READY;
        }
        lastEngineStatus = status;
        return n;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
