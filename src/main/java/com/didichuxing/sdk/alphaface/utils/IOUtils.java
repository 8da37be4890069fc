package com.didichuxing.sdk.alphaface.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IOUtils {
    
    /**
     * InputStream and Reader read() return -1 only at end of stream. Both loops stop on this value
     * alone.
     */
    private static final int END_OF_STREAM = -1;

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    private IOUtils() {
        
    }

    /**
     * Get the contents of an {@link InputStream} as a String
     * using the default character encoding of the platform.
     * <p>
     * This method buffers the input internally, so there is no need to use a {@code BufferedInputStream}.
     *
     * @param input the {@code InputStream} to read from
     * @return the requested String
     * @throws NullPointerException if the input is null
     * @throws IOException          if an I/O error occurs
     * @deprecated Charset should be specified explicitly.
     */
    @Deprecated
    public static String readToStringDefault(InputStream input) throws IOException {
        return readToString(input, Charset.defaultCharset());
    }

    /**
     * Get the contents of an {@link InputStream} as a String
     * using the specified character encoding.
     * <p>
     * This method buffers the input internally, so there is no need to use a {@code BufferedInputStream}.
     *
     * @param input    the {@code InputStream} to read from
     * @param encoding the encoding to use, null means platform default
     * @return the requested String
     * @throws NullPointerException if the input is null
     * @throws IOException          if an I/O error occurs
     */
    public static String readToString(InputStream input, Charset encoding) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // A null charset falls back to the platform default. The reader wraps the caller's stream
        // and is not closed here, so the caller still owns the stream.
        InputStreamReader inputStreamReader = new InputStreamReader(input, encoding == null ? Charset.defaultCharset() : encoding);
        int count;
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        while (END_OF_STREAM != (count = inputStreamReader.read(buffer))) {
            stringBuilder.append(buffer, 0, count);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, rather than a wrapped count.
     * The bytes are still all written.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Allocates a new 4096-byte buffer on each call.
     */
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * Copies until end of stream and neither flushes nor closes either stream. The long count
     * stays correct past 2 GB, and the buffer length sets the chunk size.
     */
    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n;
        while (END_OF_STREAM != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * A null argument does nothing, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                //ignore
            }
        }
    }
}
