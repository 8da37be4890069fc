// Stand-in for the speech SDK's audio pipe: a bounded buffer written through its output stream
// and read through its input stream. Reads wait for data; once the output stream is closed and the
// buffer is drained they return -1. A full buffer drops its oldest bytes. init() (also g())
// starts a fresh, empty pipe; f()/e() are the SDK's other names of the two streams.
package com.weltetor.didispeech.framework.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class AudioInputOutputBuffer {

    private final int capacity;
    private byte[] ring;
    private int readPos;
    private int count;
    private boolean closed;

    public AudioInputOutputBuffer(int capacity) {
        this.capacity = capacity;
        this.ring = new byte[capacity];
    }

    public synchronized void init() {
        ring = new byte[capacity];
        readPos = 0;
        count = 0;
        closed = false;
        notifyAll();
    }

    public void g() {
        init();
    }

    public synchronized boolean isEmpty() {
        return count == 0;
    }

    public synchronized int size() {
        return count;
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] data, int offset, int length) {
                synchronized (AudioInputOutputBuffer.this) {
                    if (closed) {
                        return;
                    }
                    for (int i = 0; i < length; i++) {
                        if (count == ring.length) {
                            readPos = (readPos + 1) % ring.length;
                            count--;
                        }
                        ring[(readPos + count) % ring.length] = data[offset + i];
                        count++;
                    }
                    AudioInputOutputBuffer.this.notifyAll();
                }
            }

            @Override
            public void close() {
                synchronized (AudioInputOutputBuffer.this) {
                    closed = true;
                    AudioInputOutputBuffer.this.notifyAll();
                }
            }
        };
    }

    public OutputStream f() {
        return getOutputStream();
    }

    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                synchronized (AudioInputOutputBuffer.this) {
                    while (count == 0 && !closed) {
                        try {
                            AudioInputOutputBuffer.this.wait();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return -1;
                        }
                    }
                    if (count == 0) {
                        return -1;
                    }
                    int n = Math.min(length, count);
                    for (int i = 0; i < n; i++) {
                        buffer[offset + i] = ring[readPos];
                        readPos = (readPos + 1) % ring.length;
                    }
                    count -= n;
                    return n;
                }
            }

            @Override
            public int available() {
                synchronized (AudioInputOutputBuffer.this) {
                    return count;
                }
            }
        };
    }

    public InputStream e() {
        return getInputStream();
    }
}
