/* Stand-in for the KOP gateway SDK: helpers. */
package com.didichuxing.kop.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Utils {
    private Utils() {
    }

    /** Reads the stream to its end through the given buffer, and closes it. */
    public static byte[] readBytes(InputStream in, byte[] buffer) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
