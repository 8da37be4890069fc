// Stand-in for the speech SDK's audio encoder (a native codec that cannot load here): passes the
// PCM through unchanged, so the server receives raw 16-bit PCM.
package com.weltetor.didispeech.util;

public class CompressUtil {
    private final int sampleRate;

    public CompressUtil(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int encode(byte[] in, byte[] out, int size) {
        int n = Math.min(size, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return n;
    }

    public void release() {
    }
}
