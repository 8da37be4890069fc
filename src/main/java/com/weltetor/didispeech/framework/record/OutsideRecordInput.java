/*
 * Buffers host-written PCM in a fixed 64 KiB ring that the writer and reader share under the
 * object's lock; start empties the ring, stop wakes a waiting reader, and close simply calls stop.
 */
package com.weltetor.didispeech.framework.record;

import java.io.IOException;

/**
 * Audio the host writes in (AudioRecordMode.feedPcm) instead of the microphone. Reads wait
 * briefly for data and return 0 when none came; after stop they return -1.
 */
public class OutsideRecordInput extends RecordInputStream {

    private static final int CAPACITY = 64 * 1024;

    private final byte[] ring = new byte[CAPACITY];
    private int readPos;
    private int count;
    private boolean stopped;

    @Override
    public synchronized int start() {
        stopped = false;
        readPos = 0;
        count = 0;
        return 0;
    }

    @Override
    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    @Override
    public synchronized void write(byte[] data, int offset, int length) throws IOException {
        if (stopped) {
            throw new IOException("stopped");
        }
        // When the ring is full, each new byte overwrites the oldest: with count at 65536 the read
        // position moves on by one, and the new byte lands where the oldest byte was.
        for (int i = 0; i < length; i++) {
            if (count == CAPACITY) {
                // full: the oldest byte gives way
                readPos = (readPos + 1) % CAPACITY;
                count--;
            }
            ring[(readPos + count) % CAPACITY] = data[offset + i];
            count++;
        }
        // Wakes a reader that is blocked in its 20 ms wait.
        notifyAll();
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        // Waits once, for up to 20 ms, so an empty ring gives 0 instead of blocking; bytes
        // buffered before stop are still returned, and -1 comes only once the stream is stopped
        // and empty.
        if (count == 0 && !stopped) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (count == 0) {
            return stopped ? -1 : 0;
        }
        int n = Math.min(length, count);
        for (int i = 0; i < n; i++) {
            buffer[offset + i] = ring[readPos];
            readPos = (readPos + 1) % CAPACITY;
        }
        count -= n;
        return n;
    }

    @Override
    public void close() {
        stop();
    }
}
