/*
 * Static logging front: each level method sends its text to PoiBaseBamaiLog, and the MaybeFile
 * variants with needFile true also copy it to an optional on-screen stream. The on-screen copy is
 * built with a time and class tag on the caller's thread, then appended on the main thread through
 * mainHandler. This happens only when Constant.DEBUG is true and logStream is set. The static
 * block sets PoiBaseBamaiLog's debug flag and enabled state once, on first use of the class.
 */
package com.sdk.poibase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.didichuxing.apollo.sdk.Apollo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提供用于输出LOG的静态方法。
 *
 */
public class PoiBaseLog {
    /**
     * Bound to the main looper at class load, so on-screen appends run on the main thread whatever
     * thread logged.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The leading '#' and trailing space are literal, e.g. "#09:15:02.431 " starts each on-screen
     * entry.
     */
    public static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("#HH:mm:ss.SSS ", Locale.getDefault());
    /**
     * Null turns off on-screen copying. It is set directly by callers and checked both before
     * posting and inside the posted task.
     */
    public static UILogStream logStream;

    static {
        PoiBaseBamaiLog.setDebug(Constant.DEBUG);
        // The enabled state comes from the Apollo result for poibase_log_enable_switch, read once
        // here.
        PoiBaseBamaiLog.setEnabled(Apollo.n("poibase_log_enable_switch").a());
    }

    public static UILogStream getLogStream() {
        return logStream;
    }

    /**
     * 输出debug级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     */
    public static void logDebug(String className, String context) {
        logDebugMaybeFile(className, context, false);
    }

    /**
     * 输出debug级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     * @param needFile  是否同时输出到界面日志
     */
    public static void logDebugMaybeFile(String className, String context, boolean needFile) {
        PoiBaseBamaiLog.debug(className, context);
        if (needFile) {
            appendToUiLog(className, context);
        }
    }

    /**
     * 输出warning级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     */
    public static void logWarn(String className, String context) {
        logWarnMaybeFile(className, context, false);
    }

    /**
     * 输出warning级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     * @param needFile  是否同时输出到界面日志
     */
    public static void logWarnMaybeFile(String className, String context, boolean needFile) {
        PoiBaseBamaiLog.warn(className, context);
        if (needFile) {
            appendToUiLog(className, context);
        }
    }

    /**
     * 输出info级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     */
    public static void logInfo(String className, String context) {
        logInfoMaybeFile(className, context, false);
    }

    public static void logInfoMaybeFile(String className, String context, boolean needFile) {
        PoiBaseBamaiLog.info(className, context);
        if (needFile) {
            appendToUiLog(className, context);
        }
    }

    /**
     * 输出verbose级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     */
    public static void logVerbose(String className, String context) {
        logVerboseMaybeFile(className, context, false);
    }

    public static void logVerboseMaybeFile(String className, String context, boolean needFile) {
        PoiBaseBamaiLog.verbose(className, context);
        if (needFile) {
            appendToUiLog(className, context);
        }
    }

    public static void logMapInfo(String className, String context) {
        // The tag is joined with no separator, e.g. "Foo" becomes "Foomaplog: ".
        logMapInfoMaybeFile(className + "maplog: ", context, false);
    }

    public static void logMapInfoMaybeFile(String className, String context, boolean needFile) {
        PoiBaseBamaiLog.mapInfo(className, context);
        if (needFile) {
            appendToUiLog(className, context);
        }
    }

    /**
     * 输出error级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     * @param throwable Throwable对象
     */
    public static void logError(String className, String context, Throwable throwable) {
        logErrorMaybeFile(className, context, throwable, false);
    }

    /**
     * 输出error级别的LOG。
     *
     * @param className 打印LOG的类名
     * @param context   输出的文字
     * @param throwable Throwable对象
     * @param needFile  是否同时输出到界面日志
     */
    public static void logErrorMaybeFile(String className, String context, Throwable throwable, boolean needFile) {
        // PoiBaseBamaiLog takes the throwable before the text, unlike the order of this method's
        // parameters.
        PoiBaseBamaiLog.error(className, throwable, context);
        if (needFile) {
            // Only the error path passes its throwable on to the on-screen entry; the other levels
            // go through appendToUiLog with none.
            appendLogEntry(className, context, throwable);
        }
    }

    public static void appendToUiLog(final String className, final String context) {
        appendLogEntry(className, context, null);
    }

    public static void appendLogEntry(final String className, final String context, Throwable e) {
        // Checked first so release builds, or an unset stream, skip the timestamp and string work
        // entirely.
        if (!Constant.DEBUG || logStream == null) {
            return;
        }

        final String time;
        synchronized (logTimeFormat) {
            // The time is taken when the call is made, not when the main thread later runs the
            // append.
            time = logTimeFormat.format(new Date());
        }
        // Example: class "Foo", text "bar" and no throwable produce "#12:00:00.000 [Foo] bar\n".
        final String logMessage = "[" + className + "] " + context + "\n";

        String exStackTrace = "";
        if (e != null) {
            exStackTrace = "Throwable=" + Log.getStackTraceString(e) + "\n";
        }
        final String exStackTraceFinal = exStackTrace;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the stream may be cleared between posting and running.
                if (getLogStream() != null) {
                    getLogStream().append(time + logMessage + exStackTraceFinal);
                }
            }
        });
    }

    public static void setBamaiLogFile(File logFile) {
        // Only forwards the file; nothing in this class reads it.
        PoiBaseBamaiLog.setLogFile(logFile);
    }


    /**
     * append is only ever called on the main thread.
     */
    public interface UILogStream {
        void append(CharSequence charSequence);
    }
}
