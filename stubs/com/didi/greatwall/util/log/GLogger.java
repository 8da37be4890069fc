/* Stand-in for the verification SDK's com.didi.greatwall.util.log.GLogger: a tagged logcat logger. */
package com.didi.greatwall.util.log;

import android.util.Log;

public class GLogger {
    private static final GLogger DEFAULT = new GLogger("GreatWall");
    private final String tag;

    private GLogger(String tag) {
        this.tag = tag;
    }

    public static GLogger getInstance() {
        return DEFAULT;
    }

    public static GLogger getDefaultLogger() {
        return DEFAULT;
    }

    public static GLogger getLogger(String name) {
        return new GLogger("GreatWall." + name);
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public void exception(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
