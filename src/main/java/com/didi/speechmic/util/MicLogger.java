/*
 * Static logging helper that sends each message to Android's Log and, when a log file base path is
 * set, also appends a timestamped copy to one of two alternating files. The single-argument
 * methods build a tag from the configured tag plus the caller's file name and line, then pass it
 * to the two-argument methods. Those methods apply the level check before writing to both outputs.
 * All settings are static and shared by every caller, and file writes go through one synchronized
 * method so that rotation and appends from different threads do not interleave.
 */
package com.didi.speechmic.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MicLogger {
    private static String logTag = "Speech";
    private static final String DEFAULT_TAG = "Speech";
    /**
     * Threshold compared against Android's level constants, which run from VERBOSE (2) to ERROR
     * (6). With the default DEBUG, logV prints only when the isLoggable check passes.
     */
    private static int logLevel = Log.DEBUG;
    private static String logFile;
    private static final String LOG_EXTENSION = ".log";
    /**
     * Chooses the file that receives lines: false means the base name plus .log, true means the
     * base name plus _1.log. It flips on each rotation.
     */
    private static boolean useBackupFile = false;
    private static int maxLogSizeMegabytes = 2;
    private static final String BACKUP_SUFFIX = "_1";

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogTag(String logTag) {
        MicLogger.logTag = logTag;
    }

    /**
     * Takes a path without extension, so setting "a" sends lines to a.log and a_1.log. While this
     * is null, messages go to Android's Log only.
     */
    public static void setLogFile(String file) {
        logFile = file;
    }

    public static void setLogFileMaxSizeInMegabyte(int megabyte){
        maxLogSizeMegabytes = megabyte;
    }

    //use the default logTag
    public static void logV(String msg) {
        logV(logTag + "|" + getCallerLocation(), msg);
    }

    public static void logD(String msg) {
        logD(logTag + "|" + getCallerLocation(), msg);
    }

    public static void logI(String msg) {
        logI(logTag + "|" + getCallerLocation(), msg);
    }

    public static void logW(String msg) {
        logW(logTag + "|" + getCallerLocation(), msg);
    }

    public static void logE(String msg) {
        logE(logTag + "|" + getCallerLocation(), msg);
    }

    public static void logV(String tag, String msg) {
        // A message passes if its level reaches the threshold, or if Android reports the
        // configured tag loggable at DEBUG. The tag passed in is not the one checked.
        if (logLevel <= Log.VERBOSE || Log.isLoggable(logTag, Log.DEBUG)) {
            Log.v(tag, msg);
            writeLogLine(tag + "\t" + msg);
        }
    }

    public static void logD(String tag, String msg) {
        if (logLevel <= Log.DEBUG || Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(tag, msg);
            writeLogLine(tag + "\t" + msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (logLevel <= Log.INFO || Log.isLoggable(logTag, Log.DEBUG)) {
            Log.i(tag, msg);
            writeLogLine(tag + "\t" + msg);
        }
    }

    public static void logW(String tag, String msg) {
        if (logLevel <= Log.WARN || Log.isLoggable(logTag, Log.DEBUG)) {
            Log.w(tag, msg);
            writeLogLine(tag + "\t" + msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (logLevel <= Log.ERROR || Log.isLoggable(logTag, Log.DEBUG)) {
            Log.e(tag, msg);
            writeLogLine(tag + "\t" + msg);
        }
    }

    private static synchronized void writeLogLine(String line) {
        BufferedWriter out = null;
        if (logFile != null) {
            File logFileCheck = new File(logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION);
            // With the default of 2, the limit is 2 * 1024 * 1024 = 2097152 bytes.
            long maxFileSize = maxLogSizeMegabytes * 1024 * 1024;
            // Once the active file reaches the limit, writing switches to the other file and
            // truncates it first. The two files then take turns, and the one being switched to
            // starts empty.
            if (logFileCheck.length() >= maxFileSize) {
                useBackupFile = !useBackupFile;
                PrintWriter cleaner = null;
                try {
                    cleaner = new PrintWriter(logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION);
                    cleaner.print("");
                } catch (FileNotFoundException e) {
                    // the other file could not be emptied; logging appends to it anyway
                } finally {
                    if (cleaner != null) {
                        cleaner.close();
                    }
                }
            }

            try {
                String fileName = logFile + (useBackupFile ? BACKUP_SUFFIX : "") + LOG_EXTENSION;
                // The file is opened in append mode and closed in the finally block on every call,
                // so nothing stays open between lines. Write failures are swallowed.
                out = new BufferedWriter(new FileWriter(fileName, true));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.US);
                line = dateFormat.format(new Date()) + "\t" + line + "\n";
                out.append(line);
            } catch (IOException ignored) {
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String getCallerLocation() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement caller = stackTraceElements[4];
        // Index 4 is the code that called one of the single-argument log methods.
        return caller.getFileName() + ":" + caller.getLineNumber();
    }

}
