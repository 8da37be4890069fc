/*
 * Routes app log messages to per-tag loggers from LoggerFactory at debug, info, warn and error
 * levels, with one shared instance reached through getInstance. Every public logging method ends
 * in one of the *WithTag methods or errorWithTagAndThrowable, and these look up the logger for the
 * tag on each call. Methods without a tag use "NativeLog". Typed variants prefix the message
 * through formatMessage. Throwable variants append the Android stack trace text to the message and
 * log it at error level.
 */
package com.didiglobal.express.driver.service.log;

import android.util.Log;

import com.didi.sdk.logging.LoggerFactory;

public class LogService {

    public static final String TAG = "NativeLog";

    /**
     * INSTANCE is built only when getInstance first touches this holder, so class initialization
     * gives lazy one-time creation without locking.
     */
    public static final class Singleton {
        public static final LogService INSTANCE = new LogService(null);
    }

    /**
     * The marker argument is ignored; this constructor only delegates to the no-argument
     * constructor.
     */
    public LogService(AccessMarker marker) {
        this();
    }

    public LogService() {
    }

    /**
     * Joins the type's description and the message with a closing bracket and no space; a
     * description "A" and message "b" give "A]b".
     */
    public static String formatMessage(LogType type, String message) {
        return String.format("%s]%s", type.getDesc(), message);
    }

    public static LogService getInstance() {
        return Singleton.INSTANCE;
    }

    public void debugTyped(LogType type, String message) {
        debugWithTag(TAG, formatMessage(type, message));
    }

    public void debug(String message) {
        debugWithTag(TAG, message);
    }

    public void debugWithTag(String tag, String message) {
        LoggerFactory.getLogger(tag).debug(message);
    }

    public void debug(String tag, String message) {
        debugWithTag(tag, message);
    }

    public void errorTyped(LogType type, String message) {
        errorWithTag(TAG, formatMessage(type, message));
    }

    public void errorTypedWithThrowable(LogType type, String olderMessage, Throwable tr) {
        String message = formatMessage(type, olderMessage);
        errorWithTagAndThrowable(TAG, message, tr);
    }

    public void errorWithTag(String tag, String message) {
        LoggerFactory.getLogger(tag).error(message);
    }

    public void error(String tag, String message) {
        errorWithTag(tag, message);
    }

    public void e(String tag, String message) {
        errorWithTag(tag, message);
    }

    public void error(String message) {
        errorWithTag(TAG, message);
    }

    public void error(String tag, String message, Throwable tr) {
        errorWithTagAndThrowable(tag, message, tr);
    }

    public void logException(Throwable tr) {
        errorWithThrowable(tr);
    }

    public void errorWithTagAndThrowable(String tag, String message, Throwable tr) {
        // The stack trace is appended with no separator, while errorWithMessageAndThrowable
        // inserts " :"; a null throwable adds an empty string.
        LoggerFactory.getLogger(tag).error(message + Log.getStackTraceString(tr));
    }

    public void errorWithMessageAndThrowable(String message, Throwable tr) {
        errorWithTag(TAG, message + " :" + Log.getStackTraceString(tr));
    }

    public void errorWithThrowable(Throwable tr) {
        errorWithTag(TAG, Log.getStackTraceString(tr));
    }


    public void infoTyped(LogType type, String message) {
        infoWithTag(TAG, formatMessage(type, message));
    }

    public void info(String message) {
        infoWithTag(TAG, message);
    }


    public void infoWithTag(String tag, String message) {
        LoggerFactory.getLogger(tag).info(message);
    }

    public void info(String tag, String message) {
        infoWithTag(tag, message);
    }

    public void i(String tag, String message) {
        infoWithTag(tag, message);
    }

    public void warnTyped(LogType type, String message) {
        warnWithTag(TAG, formatMessage(type, message));
    }

    public void warn(String message) {
        warnWithTag(TAG, message);
    }

    public void warnWithTag(String tag, String message) {
        LoggerFactory.getLogger(tag).warn(message);
    }

    public void warn(String tag, String message) {
        warnWithTag(tag, message);
    }
}
