/*
 * Picks a log sink per call: each log method copies the shared logger field into a local once, so
 * its null check and its call use the same logger even while setLogger runs on another thread.
 */
package com.didi.sdk.audiorecorder.utils;

import android.util.Log;

import com.didi.sdk.audiorecorder.AudioRecordContext;

/**
 * The recorder's log: goes to the host's logger (AudioRecordContext.getLogger) once one is set,
 * else to logcat.
 */
public class LogUtil {

    private static final String TAG = "AudioRecorder";

    /**
     * Volatile, so a logger set on any thread is seen by later log calls.
     */
    private static volatile AudioRecordContext.Logger sLogger;

    public static void setLogger(AudioRecordContext.Logger logger) {
        sLogger = logger;
    }

    public static void log(String tag, String message) {
        AudioRecordContext.Logger logger = sLogger;
        if (logger != null) {
            logger.log(tag + " " + message);
        } else {
            Log.i(TAG, tag + " " + message);
        }
    }

    public static void log(String message, Throwable throwable) {
        AudioRecordContext.Logger logger = sLogger;
        if (logger != null) {
            logger.log(message, throwable);
        } else {
            Log.e(TAG, message, throwable);
        }
    }
}
