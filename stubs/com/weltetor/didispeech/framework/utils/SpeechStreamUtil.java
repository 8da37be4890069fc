// Stand-in for the speech SDK's stream helpers: reads with end-of-stream as -1, PCM conversions
// (16-bit little-endian) and the volume of a PCM chunk (0..100, from its RMS level in dB).
package com.weltetor.didispeech.framework.utils;

import java.io.IOException;
import java.io.InputStream;

public class SpeechStreamUtil {

    /**
     * One read; -1 at the end or on an error.
     */
    public static int read(InputStream in, byte[] buffer, int offset, int length) {
        if (in == null) {
            return -1;
        }
        try {
            return in.read(buffer, offset, length);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Reads until length bytes or the end; the count read, or -1 when nothing could be.
     */
    public static int readFully(InputStream in, byte[] buffer, int offset, int length) {
        int total = 0;
        while (total < length) {
            int n = read(in, buffer, offset + total, length - total);
            if (n < 0) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    public static int e(InputStream in, byte[] buffer, int offset, int length) {
        return readFully(in, buffer, offset, length);
    }

    public static short[] toShortArray(byte[] pcm) {
        return b(pcm, pcm.length);
    }

    public static short[] b(byte[] pcm, int length) {
        short[] out = new short[length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        return out;
    }

    public static float calculateVolume(byte[] pcm) {
        short[] samples = toShortArray(pcm);
        if (samples.length == 0) {
            return 0f;
        }
        double sum = 0;
        for (short s : samples) {
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples.length);
        if (rms < 1) {
            return 0f;
        }
        double db = 20 * Math.log10(rms / 32768d) + 90;
        return (float) Math.max(0, Math.min(100, db * 100 / 90));
    }
}
