/*
 * Closes a stream or other Closeable, treating null as nothing to close and dropping any
 * IOException that close throws.
 */
package com.didichuxing.dfbasesdk.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
