/*
 * Runs named HandlerThreads with handlers created on first start. post, postDelayed and remove
 * read the handler once, and do nothing or return false while the thread is not started. Three of
 * the four accessors start their thread; getFlpThread returns FLP as it is.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's worker threads: the main loop, the FLP thread, the thread that delivers NLP results and
 * the one that notifies listeners. Each is a HandlerThread started on first use.
 */
public class ThreadDispatcher {
    public static final ThreadDispatcher MAIN = new ThreadDispatcher("LocSDK-main");
    public static final ThreadDispatcher FLP = new ThreadDispatcher("LocSDK-flp");
    public static final ThreadDispatcher NLP_RESULT = new ThreadDispatcher("LocSDK-nlp-result");
    public static final ThreadDispatcher NOTIFY = new ThreadDispatcher("LocSDK-notify");

    public final String name;
    public HandlerThread thread;
    public volatile Handler handler;

    public ThreadDispatcher(String name) {
        this.name = name;
    }

    public static ThreadDispatcher getInstance() {
        MAIN.start();
        return MAIN;
    }

    public static ThreadDispatcher getFlpThread() {
        return FLP;
    }

    public static ThreadDispatcher getNlpResultThread() {
        NLP_RESULT.start();
        return NLP_RESULT;
    }

    public static ThreadDispatcher getNotifyThread() {
        NOTIFY.start();
        return NOTIFY;
    }

    public synchronized void start() {
        // handler marks a started thread; after stop it is null again, so start makes a fresh
        // thread.
        if (handler == null) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            // quitSafely lets messages already due run and drops the delayed ones, then the looper
            // ends.
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    public boolean isRunning() {
        return handler != null;
    }

    public boolean post(Runnable task) {
        // Read once into a local, so a concurrent stop that nulls the field cannot cause a null
        // dereference here.
        Handler h = handler;
        // Also false when the Handler refuses the task, for example because its looper is
        // quitting.
        return h != null && h.post(task);
    }

    public boolean postDelayed(Runnable task, long delayMs) {
        Handler h = handler;
        return h != null && h.postDelayed(task, delayMs);
    }

    public void remove(Runnable task) {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacks(task);
        }
    }
}
