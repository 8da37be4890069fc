// Stand-in for the maker's logging SDK (com.didi.sdk.logging): written from its callers in this tree.
// Lines go to logcat and, once init() has enabled it, to daily files under the app's files/logs.
package com.didi.sdk.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class LoggerFactory {

    private static volatile LoggerConfig sConfig = new LoggerConfig();
    private static volatile File sDir;

    private LoggerFactory() {
    }

    /** Applies the config; with file logging on, drops files past the history days or the total size. */
    public static synchronized void init(Context context, LoggerConfig config) {
        sConfig = config;
        if (config.fileLogEnabled && context != null) {
            File dir = new File(context.getFilesDir(), "logs");
            if (dir.isDirectory() || dir.mkdirs()) {
                sDir = dir;
                trim(dir, config);
            }
        }
    }

    public static Logger getLogger(String name) {
        return new FileLogger(name, name);
    }

    public static Logger getLogger(String name, String tag) {
        return new FileLogger(name, tag);
    }

    private static void trim(File dir, LoggerConfig config) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long oldest = System.currentTimeMillis() - config.fileMaxHistory * 24L * 3600_000L;
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (f.lastModified() < oldest || total > config.totalFileSize) {
                f.delete();
            }
        }
    }

    static synchronized void writeLine(Level level, String tag, String msg) {
        LoggerConfig config = sConfig;
        File dir = sDir;
        if (!config.fileLogEnabled || dir == null || level.ordinal() < config.fileLogLevel.ordinal()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File file = new File(dir, day + ".log");
        for (int i = 1; file.length() >= config.maxFileSize; i++) {
            file = new File(dir, day + "_" + i + ".log");
        }
        String uid = config.uid != null ? config.uid.get() : "";
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level.name().charAt(0)
                    + "/" + tag + " [" + uid + "] " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    static final class FileLogger implements Logger {
        private String name;
        private final String tag;
        private HeaderType headerType;

        FileLogger(String name, String tag) {
            this.name = name;
            this.tag = tag == null ? "" : tag;
        }

        private void log(Level level, String msg) {
            LoggerConfig config = sConfig;
            if (config.logcatLogEnabled && level.ordinal() >= config.logcatLogLevel.ordinal()) {
                Log.println(Log.VERBOSE + level.ordinal(), tag, String.valueOf(msg));
            }
            writeLine(level, tag, String.valueOf(msg));
        }

        private static String format(String format, Object... args) {
            if (format == null || args == null || args.length == 0) {
                return format;
            }
            try {
                return String.format(Locale.US, format, args);
            } catch (RuntimeException e) {
                return format + " " + Arrays.toString(args);
            }
        }

        private static String event(String event, Object... args) {
            return args == null || args.length == 0 ? event : event + " " + Arrays.toString(args);
        }

        private boolean enabled(Level level) {
            LoggerConfig c = sConfig;
            return (c.logcatLogEnabled && level.ordinal() >= c.logcatLogLevel.ordinal())
                    || (c.fileLogEnabled && level.ordinal() >= c.fileLogLevel.ordinal());
        }

        @Override public String getName() { return name; }
        @Override public void setName(String name) { this.name = name; }
        @Override public HeaderType getHeaderType() { return headerType; }
        @Override public void setHeaderType(HeaderType headerType) { this.headerType = headerType; }
        @Override public boolean isTraceEnabled() { return enabled(Level.TRACE); }
        @Override public boolean isDebugEnabled() { return enabled(Level.DEBUG); }
        @Override public boolean isInfoEnabled() { return enabled(Level.INFO); }
        @Override public boolean isWarnEnabled() { return enabled(Level.WARN); }
        @Override public boolean isErrorEnabled() { return enabled(Level.ERROR); }
        @Override public void println(String line) { log(Level.INFO, line); }
        @Override public void write(byte[] bytes) { log(Level.INFO, bytes == null ? null : new String(bytes)); }
        @Override public void trace(String msg, Throwable t) { log(Level.TRACE, msg + "\n" + Log.getStackTraceString(t)); }
        @Override public void trace(String format, Object... args) { log(Level.TRACE, format(format, args)); }
        @Override public void traceEvent(String event, Object... args) { log(Level.TRACE, event(event, args)); }
        @Override public void traceEvent(String event, Map<?, ?> kvs) { log(Level.TRACE, event + " " + kvs); }
        @Override public void debug(String msg, Throwable t) { log(Level.DEBUG, msg + "\n" + Log.getStackTraceString(t)); }
        @Override public void debug(String format, Object... args) { log(Level.DEBUG, format(format, args)); }
        @Override public void debugEvent(String event, Object... args) { log(Level.DEBUG, event(event, args)); }
        @Override public void debugEvent(String event, Map<?, ?> kvs) { log(Level.DEBUG, event + " " + kvs); }
        @Override public void info(String msg, Throwable t) { log(Level.INFO, msg + "\n" + Log.getStackTraceString(t)); }
        @Override public void info(String format, Object... args) { log(Level.INFO, format(format, args)); }
        @Override public void infoEvent(String event, Object... args) { log(Level.INFO, event(event, args)); }
        @Override public void infoEvent(String event, Map<?, ?> kvs) { log(Level.INFO, event + " " + kvs); }
        @Override public void warn(String msg, Throwable t) { log(Level.WARN, msg + "\n" + Log.getStackTraceString(t)); }
        @Override public void warn(String format, Object... args) { log(Level.WARN, format(format, args)); }
        @Override public void warnEvent(String event, Object... args) { log(Level.WARN, event(event, args)); }
        @Override public void warnEvent(String event, Map<?, ?> kvs) { log(Level.WARN, event + " " + kvs); }
        @Override public void error(String msg, Throwable t) { log(Level.ERROR, msg + "\n" + Log.getStackTraceString(t)); }
        @Override public void error(String format, Object... args) { log(Level.ERROR, format(format, args)); }
        @Override public void errorEvent(String event, Object... args) { log(Level.ERROR, event(event, args)); }
        @Override public void errorEvent(String event, Map<?, ?> kvs) { log(Level.ERROR, event + " " + kvs); }
    }
}
