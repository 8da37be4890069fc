/* Stand-in for the foundation SDK: stream helpers. */
package com.didichuxing.foundation.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class Streams {
    private Streams() {
    }

    /** Reads the reader to its end and closes it. */
    public static String readFully(Reader reader) throws IOException {
        try {
            final StringBuilder sb = new StringBuilder();
            final char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readFully(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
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
