/*
 * Keeps one process-wide switch for trace collection: start and stop turn the environment monitor
 * on and off, while the logger, trace type and option are set beforehand and only appear in the
 * start log line.
 */
package com.telvevan.common.tracesdk;

import android.content.Context;

/**
 * Starts and stops the trace collection (the environment monitor, EnvMonitor) for the location
 * SDK.
 */
public final class TraceManager {

    /**
     * Made on the first getInstance call; later calls return it whatever context they pass.
     */
    private static volatile TraceManager instance;

    private final Context context;
    private volatile boolean running;
    private int traceType;
    private boolean option;

    private TraceManager(Context context) {
        // Falls back to the given context only when that context has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TraceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TraceManager.class) {
                if (instance == null) {
                    instance = new TraceManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setLogger(IBamaiLogInterface logger) {
        LogHelper.setLogger(logger);
    }

    /** The kind of trace the caller wants (the location SDK asks for 2). */
    public void setTraceType(int traceType) {
        this.traceType = traceType;
    }

    public void setOption(boolean option) {
        this.option = option;
    }

    /**
     * Synchronized with stop and guarded by running, so repeated start calls start EnvMonitor once
     * until stop is called.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        LogHelper.log("trace start, type=" + traceType + ", option=" + option);
        EnvMonitor.getInstance(context).start();
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        EnvMonitor.getInstance(context).stop();
        LogHelper.log("trace stop");
    }
}
