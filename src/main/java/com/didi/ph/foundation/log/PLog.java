/*
 * Forwards tagged info, warn, error and debug messages to the shared LogService instance. The
 * setup, level, size, flush and file methods do nothing or return fixed values, so none of them
 * changes how LogService is called.
 */
package com.didi.ph.foundation.log;

import android.content.Context;

import com.didiglobal.express.driver.service.log.LogService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PLog {

    /**
     * Ignores both arguments.
     */
    public static void init(Context context, String rootDir) {
    }

    public static void info(String tag, String message) {
        LogService.getInstance().infoWithTag(tag, message);
    }

    /**
     * Makes the same call as info.
     */
    public static void infoTag(String tag, String message) {
        LogService.getInstance().infoWithTag(tag, message);
    }

    public static void error(String tag, String message) {
        LogService.getInstance().errorWithTag(tag, message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        LogService.getInstance().errorWithTagAndThrowable(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        LogService.getInstance().warnWithTag(tag, message);
    }

    // the throwable is not passed on
    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        LogService.getInstance().warnWithTag(tag, message);
    }

    public static void debug(String tag, String message) {
        LogService.getInstance().debugWithTag(tag, message);
    }

    /**
     * Always false, whatever setEnabled was given.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static void flush() {
    }

    /**
     * Returns a new empty list on each call, so a caller may modify it without affecting later
     * calls.
     */
    public static List<File> getLogFiles() {
        return new ArrayList<>();
    }

    public static void setEnabled(boolean enabled) {
        // nothing to do
    }

    public static void setLevel(int level) {
    }

    public static void setMaxSize(long size) {
    }
}
