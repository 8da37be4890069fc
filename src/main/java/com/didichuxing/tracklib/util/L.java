/*
 * Logging entry points keyed by a tag, with LOG_TAG as the default for the untagged forms. Each
 * untagged method calls its tagged variant, and the tagged variants call Utils.alwaysTrue2 without
 * passing it the tag, message or throwable.
 */
package com.didichuxing.tracklib.util;

public class L {
    public static final String LOG_TAG = "SecurityChecker";

    public static void log(String log) {
        logTagged(LOG_TAG, log);
    }

    public static void logTagged(String tag, String log) {
        Utils.alwaysTrue2();
    }

    public static void logTaggedNoThrow(String tag, String log) {
        // Behaves as logTaggedThrowable with a null throwable.
        logTaggedThrowable(tag, log, null);
    }

    public static void logTaggedThrowable(String tag, String log, Throwable e) {
        Utils.alwaysTrue2();
    }

    public static void logError(String log) {
        logErrorTagged(LOG_TAG, log);
    }

    public static void logErrorTagged(String tag, String log) {
        Utils.alwaysTrue2();
    }

    public static void logWarn(String log) {
        logWarnTagged(LOG_TAG, log);
    }

    public static void logWarnTagged(String tag, String log) {
        Utils.alwaysTrue2();
    }
}
