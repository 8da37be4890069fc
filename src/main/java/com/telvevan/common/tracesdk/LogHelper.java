package com.telvevan.common.tracesdk;

/**
 * The trace SDK's log: lines go to the logger TraceManager was given, if any.
 */
public final class LogHelper {

    private static volatile IBamaiLogInterface sLogger;

    private LogHelper() {
    }

    static void setLogger(IBamaiLogInterface logger) {
        sLogger = logger;
    }

    /** Writes one line. */
    public static void log(String msg) {
        final IBamaiLogInterface logger = sLogger;
        if (logger != null) {
            logger.log(msg);
        }
    }
}
