/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time, in submission
 * order, from an unbounded queue.
 */
package com.didichuxing.tracklib.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    public static final Executor EXECUTOR;

    public static final int KEEP_ALIVE_SECONDS = 30;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets the only thread exit after 30 idle seconds. A new thread starts when the next task
        // arrives.
        executor.allowCoreThreadTimeOut(true);
        EXECUTOR = executor;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
