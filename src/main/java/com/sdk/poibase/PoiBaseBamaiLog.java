/*
 * Every level method goes through the synchronized write, which prints to logcat under the fixed
 * "PoiBase" tag with the caller's tag prefixed, and appends a timestamped line to logFile when one
 * is set. enabled gates all output, while debug gates only the debug and verbose levels.
 */
package com.sdk.poibase;

import android.util.Log;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The POI library's upload log: lines to logcat while enabled, and to the log file when one is
 * set.
 */
public class PoiBaseBamaiLog {
    public static final String TAG = "PoiBase";

    /**
     * Volatile, so a toggle made on any thread is seen by the next write without locking.
     */
    public static volatile boolean enabled = true;
    public static volatile boolean debug;
    public static volatile File logFile;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setLogFile(File file) {
        logFile = file;
    }

    public static void log(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void mapInfo(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void debug(String tag, String message) {
        if (debug) {
            write(Log.DEBUG, tag, message, null);
        }
    }

    public static void verbose(String tag, String message) {
        if (debug) {
            write(Log.VERBOSE, tag, message, null);
        }
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String tag, Throwable throwable, String message) {
        write(Log.ERROR, tag, message, throwable);
    }

    public static synchronized void write(int level, String tag, String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        // A throwable adds its stack trace on the following lines.
        String line = message + (throwable == null ? "" : "\n" + Log.getStackTraceString(throwable));
        Log.println(level, TAG, tag + ": " + line);
        // Read once into a local so that a concurrent setLogFile cannot change the file between
        // the null check and the open.
        File file = logFile;
        if (file != null) {
            // The file is opened in append mode and closed after each line, and IO failures are
            // swallowed so they don't reach the caller.
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(System.currentTimeMillis() + " " + tag + ": " + line + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
