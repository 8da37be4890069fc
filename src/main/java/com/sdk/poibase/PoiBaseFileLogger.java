/*
 * Implements the Logger interface so that only the formatted info call and both warn and both
 * error overloads write anything. Each of these stamps a line with the time and the level's first
 * letter. It then hands the line to one background HandlerThread, which appends it to a per-day
 * text file in logDir. handler and logDir are static, so every instance shares one thread and one
 * directory, and the last constructor call sets the directory. A logger must be constructed before
 * it writes; until then both are null and the writing methods return silently. stopHandlerThread
 * discards queued lines and ends the thread; a later constructor or startHandlerThread call starts
 * a new one.
 */
package com.sdk.poibase;

import android.os.Handler;
import android.os.HandlerThread;

import com.didi.sdk.logging.HeaderType;
import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 文本输出日志类，写文件的开销都在另一个线程执行，只负责记录文本。
 */
public class PoiBaseFileLogger implements Logger {
    /**
     * Null means no logger thread. startHandlerThread and stopHandlerThread set and clear it, and
     * appendToFile posts to it.
     */
    public static Handler handler;

    /**
     * formatLogLine locks on this instance because SimpleDateFormat is not thread-safe.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
    /**
     * Gives the file an eight-digit year-month-day stamp, so writes after midnight go to a new
     * file.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static File logDir;

    /**
     * Replaces the shared logDir for all instances, but starts a thread only if none is running.
     */
    public PoiBaseFileLogger(File dir) {
        logDir = dir;
        startHandlerThread();
    }

    public static File getLogFile() {
        return buildLogFile();
    }

    /**
     * Does nothing while a handler exists. getLooper blocks until the new thread's looper is
     * ready, so the handler is usable at once.
     */
    public static void startHandlerThread() {
        if (handler == null) {
            final HandlerThread thread = new HandlerThread("PoiBaseFileLoggerThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * Pending posts are cleared before the looper quits, so lines not yet written are dropped, and
     * later appends see null and return.
     */
    public static void stopHandlerThread() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Returns null for a null level or format, or when String.format throws. Example: Level.WARN,
     * "x=%d", 5 at 12:00:01.250 gives "12:00:01.250 W/x=5".
     */
    public static String formatLogLine(Level level, String format, Object... args) {
        if (level == null || format == null) {
            return null;
        }
        try {
            String time;
            synchronized (timeFormat) {
                time = timeFormat.format(new Date());
            }
            StringBuilder builder = new StringBuilder();
            builder.append(time)
                    .append(" ")
                    .append(level.name().charAt(0))
                    .append("/")
                    .append(String.format(Locale.getDefault(), format, args));
            return builder.toString();
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Called for every line on the logger thread, so the day is taken when the line is written,
     * not when it was logged.
     */
    public static File buildLogFile() {
        StringBuilder builder = new StringBuilder();
        builder.append("_poibase_")
                .append(dateFormat.format(new Date()))
                .append(".txt");
        return new File(logDir, builder.toString());
    }

    /**
     * Does nothing when handler is null. Writes run one at a time, in post order, on the
     * logger thread. Each line reopens the file in append mode as UTF-8 and adds "\n". Any failure
     * drops that line.
     */
    public static void appendToFile(final String line) {
        // Reads the shared handler once, so a stop between the null check and the post cannot turn
        // it into null mid-call.
        final Handler current = handler;
        if (current == null) {
            return;
        }
        current.post(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOut = null;
                try {
                    // Append mode keeps earlier lines; the file is opened and closed for each line
                    // rather than held open.
                    fileOut = new FileOutputStream(getLogFile(), true);

                    OutputStreamWriter outputWriter = new OutputStreamWriter(fileOut, "utf-8");
                    // A null line from formatLogLine throws here and is swallowed, so nothing is
                    // written for it.
                    outputWriter.write(line);
                    outputWriter.write("\n");
                    outputWriter.flush();
                    outputWriter.close();
                } catch (Exception ignored) {

                } finally {
                    if (fileOut != null) {
                        try {
                            // Covers failures before the writer's close; closing the stream a
                            // second time after a normal run has no effect.
                            fileOut.close();
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        });

    }


    @Override
    public String getName() {
        // Fixed name; setName below ignores its argument.
        return "TrackFileLogger";
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public HeaderType getHeaderType() {
        return null;
    }

    @Override
    public void setHeaderType(HeaderType headerType) {
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace and info report enabled, though the trace methods and info(message, throwable)
        // write nothing.
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void debug(String message, Throwable throwable) {
    }

    @Override
    public void println(String line) {
    }

    @Override
    public void write(byte[] bytes) {
    }

    @Override
    public void debug(String format, Object... objects) {
    }

    @Override
    public void debugEvent(String event, Object... objects) {

    }

    @Override
    public void debugEvent(String event, Map<?, ?> kvs) {
    }

    @Override
    public void trace(String message, Throwable throwable) {

    }

    @Override
    public void traceEvent(String event, Map<?, ?> map) {

    }

    @Override
    public void traceEvent(String event, Object... objects) {

    }

    @Override
    public void trace(String format, Object... objects) {

    }

    @Override
    public void info(String message, Throwable throwable) {

    }

    @Override
    public void infoEvent(String event, Map<?, ?> map) {

    }

    @Override
    public void infoEvent(String event, Object... objects) {

    }

    @Override
    public void info(String format, Object... objects) {
        // Same guard as appendToFile, checked early so no formatting work is done while logging is
        // off.
        if (handler != null && logDir != null) {
            appendToFile(formatLogLine(Level.INFO, format, objects));
        }
    }

    @Override
    public void warn(String message, Throwable throwable) {
        if (handler != null && logDir != null) {
            // The throwable is not written; only the message text is passed through String.format
            // with no arguments.
            appendToFile(formatLogLine(Level.WARN, message));
        }
    }

    @Override
    public void warn(String format, Object... objects) {
        if (handler != null && logDir != null) {
            appendToFile(formatLogLine(Level.WARN, format, objects));
        }
    }

    @Override
    public void error(String message, Throwable throwable) {
        if (handler != null && logDir != null) {
            appendToFile(formatLogLine(Level.ERROR, message));
        }
    }

    @Override
    public void error(String format, Object... objects) {
        if (handler != null && logDir != null) {
            appendToFile(formatLogLine(Level.ERROR, format, objects));
        }
    }

    @Override
    public void errorEvent(String event, Object... objects) {
    }

    @Override
    public void errorEvent(String event, Map<?, ?> kvs) {
    }

    @Override
    public void warnEvent(String event, Object... objects) {
    }

    @Override
    public void warnEvent(String event, Map<?, ?> kvs) {
    }
}
