// Stand-in for the safety SDK's thread helper: a main-thread handler, one background handler
// thread and a small pool.
package com.didichuxing.dfbasesdk.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DiSafetyThreadManager {
    private static Handler sMain;
    private static Handler sWork;
    private static ExecutorService sExecutor;

    private DiSafetyThreadManager() {
    }

    public static synchronized Handler getMainHandler() {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        return sMain;
    }

    public static synchronized Handler getWorkHandler() {
        if (sWork == null) {
            HandlerThread thread = new HandlerThread("DiSafetyWork");
            thread.start();
            sWork = new Handler(thread.getLooper());
        }
        return sWork;
    }

    /** Same as getWorkHandler. */
    public static Handler getHandler() {
        return getWorkHandler();
    }

    public static synchronized ExecutorService getExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(2);
        }
        return sExecutor;
    }
}
