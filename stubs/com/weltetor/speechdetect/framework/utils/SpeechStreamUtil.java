// Stand-in for the speech-detect SDK's stream helpers: full reads (an I/O failure is passed on)
// and 16-bit little-endian PCM to samples.
package com.weltetor.speechdetect.framework.utils;

import java.io.IOException;
import java.io.InputStream;

public class SpeechStreamUtil {

    /**
     * Reads until length bytes or the end; the count read, or -1 when the stream had ended.
     */
    public static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, offset + total, length - total);
            if (n < 0) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    public static short[] toShortArray(byte[] pcm) {
        short[] out = new short[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        return out;
    }
}
