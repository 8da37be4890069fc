/*
 * Logs through a logback-backed Logger, gating the four level methods on a shared static level and
 * tag. debug, info, warn and error each decide whether to log, then pass a "tag|" prefix to the
 * matching WithTag method, which writes "prefix\tmessage" with no check of its own.
 */
package com.weltetor.didispeech;

import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

@SuppressWarnings("unused")
public class SpeechLogger {

    public static final String DEFAULT_TAG = "speech";
    public static Logger logger = LoggerFactory.getLogger("logback", DEFAULT_TAG);
    public static String tag = DEFAULT_TAG;
    /**
     * A level method logs when its own Android Log constant is at least this value, or when the
     * tag is loggable at DEBUG, which lets every level through.
     */
    public static int logLevel = Log.DEBUG;

    public static int getLogLevel() {
        return logLevel;
    }

    public static String getCallerInfo() {
        return "";
    }

    public static void debug(String message) {
        // With logLevel set to Log.WARN, debug and info return here unless isLoggable allows
        // DEBUG, while warn and error go on to log.
        if (logLevel > Log.DEBUG && !Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        // getCallerInfo returns an empty string, so the prefix ends in a bare bar, such as
        // "speech|".
        debugWithTag(tag + "|" + getCallerInfo(), message);
    }

    public static void debugWithTag(String tag, String message) {
        logger.debug(tag + "\t" + message);
    }

    public static void error(String message) {
        if (logLevel > Log.ERROR && !Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        errorWithTag(tag + "|" + getCallerInfo(), message);
    }

    public static void errorWithTag(String tag, String message) {
        logger.error(tag + "\t" + message);
    }

    public static void info(String message) {
        if (logLevel > Log.INFO && !Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        infoWithTag(tag + "|" + getCallerInfo(), message);
    }

    public static void infoWithTag(String tag, String message) {
        logger.info(tag + "\t" + message);
    }

    public static void warn(String message) {
        if (logLevel > Log.WARN && !Log.isLoggable(tag, Log.DEBUG)) {
            return;
        }
        warnWithTag(tag + "|" + getCallerInfo(), message);
    }

    public static void warnWithTag(String tag, String message) {
        logger.warn(tag + "\t" + message);
    }

    public static void setLogLevel(int logLevel) {
        SpeechLogger.logLevel = logLevel;
    }

    public static void setTag(String tag) {
        SpeechLogger.tag = tag;
    }
}
