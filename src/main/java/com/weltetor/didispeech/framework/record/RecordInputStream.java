package com.weltetor.didispeech.framework.record;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of 16 kHz mono 16-bit PCM for AudioRecordMode: the microphone, or audio that the host
 * writes in.
 */
public abstract class RecordInputStream extends InputStream {

    /**
     * Starts the source; returns its audio session id (0 when it has none).
     */
    public abstract int start() throws IOException;

    public abstract void stop();

    /**
     * Steps the read position back by the given number of bytes, where the source keeps them.
     */
    public void rewind(int amount) {
    }

    /**
     * Audio handed in from outside; sources that record themselves ignore it.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xFF;
    }
}
