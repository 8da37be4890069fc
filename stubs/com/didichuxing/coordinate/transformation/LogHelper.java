// Stand-in for the coordinate-transformation library: its logger.
package com.didichuxing.coordinate.transformation;

import android.util.Log;

/**
 * Log of the coordinate library; a()/getInstance() is the shared logger, b(line)/log(line) writes
 * one line.
 */
public class LogHelper {
    public static final LogHelper INSTANCE = new LogHelper();

    public static LogHelper a() {
        return INSTANCE;
    }

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void log(String line) {
        b(line);
    }

    public void b(String line) {
        Log.i("CoordTrans", line == null ? "null" : line);
    }
}
