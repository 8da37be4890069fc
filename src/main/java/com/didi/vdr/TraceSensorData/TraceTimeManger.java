/*
 * Keeps a daily budget of trace time in milliseconds: the time used today is the sum of finished
 * start/stop segments plus any segment still running, and tracing is allowed only while that sum
 * is below the budget. The budget, the used total and the current day's start are stored in
 * private shared preferences, which init loads. Reads and starts first roll the day over, so the
 * used total resets once the UTC day changes.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Budget of trace time per day: the time traced today is summed over start/stop pairs and kept in
 * preferences; tracing is allowed while it is below the budget (setTraceTime, in ms; 0 = none).
 */
public class TraceTimeManger {
    public static final String PREF_NAME = "vdr_trace_time_pref";
    public static final long DAY_MS = 24 * 3600 * 1000L;

    public static volatile TraceTimeManger instance;

    public final Context context;
    public long traceTime;
    public long usedToday;
    public long dayStart;
    /**
     * elapsedRealtime at the start of the running segment, or 0 when none runs; it is kept only in
     * memory.
     */
    public long startElapsed;

    public TraceTimeManger(Context context) {
        this.context = context;
    }

    public static TraceTimeManger getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceTimeManger.class) {
                if (instance == null) {
                    instance = new TraceTimeManger(context);
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        SharedPreferences sp = prefs();
        traceTime = sp.getLong("trace_time", 0L);
        usedToday = sp.getLong("used_today", 0L);
        dayStart = sp.getLong("day_start", 0L);
        rollDay();
    }

    public synchronized void setTraceTime(long time) {
        traceTime = time;
        prefs().edit().putLong("trace_time", time).apply();
    }

    /**
     * Trace time used today (ms), including a trace still running.
     */
    public synchronized long getTraceTime() {
        rollDay();
        return usedToday + (startElapsed > 0 ? SystemClock.elapsedRealtime() - startElapsed : 0);
    }

    public synchronized boolean isTraceAllowed() {
        // A budget of 0 never allows tracing; with a budget of 600000 ms, 599999 ms used still
        // allows it and 600000 does not.
        return traceTime > 0 && getTraceTime() < traceTime;
    }

    public synchronized void onTraceStart() {
        rollDay();
        startElapsed = SystemClock.elapsedRealtime();
    }

    public synchronized void onTraceStop() {
        if (startElapsed > 0) {
            usedToday += SystemClock.elapsedRealtime() - startElapsed;
            startElapsed = 0;
            save();
        }
    }

    public final void rollDay() {
        long now = System.currentTimeMillis();
        // Rounds down to a multiple of DAY_MS since the epoch, which is midnight UTC: now =
        // 90,000,000 gives 86,400,000. It takes no lock itself; every caller shown is
        // synchronized.
        long today = now - (now % DAY_MS);
        if (dayStart != today) {
            dayStart = today;
            usedToday = 0;
            save();
        }
    }

    public final void save() {
        prefs().edit().putLong("used_today", usedToday).putLong("day_start", dayStart).apply();
    }

    public final SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
