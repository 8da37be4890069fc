package com.weltetor.didispeech.framework.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Holds the reference audio (what the device itself plays) written alongside the recording, up to
 * a bounded amount; stop drops it.
 */
public class RefBufferModel {

    private static final int MAX_BYTES = 16000 * 2 * 10;

    private static final RefBufferModel INSTANCE = new RefBufferModel();

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public static RefBufferModel getInstance() {
        return INSTANCE;
    }

    public synchronized void write(byte[] data, int offset, int length) throws IOException {
        if (buffer.size() + length > MAX_BYTES) {
            byte[] kept = buffer.toByteArray();
            int drop = Math.min(kept.length, buffer.size() + length - MAX_BYTES);
            buffer.reset();
            buffer.write(kept, drop, kept.length - drop);
        }
        buffer.write(data, offset, length);
    }

    public synchronized void stop() {
        buffer.reset();
    }
}
