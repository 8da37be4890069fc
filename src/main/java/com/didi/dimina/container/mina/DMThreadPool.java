/*
 * Holds one shared cached thread pool for background work; threads are created on demand and idle
 * ones reused.
 */
package com.didi.dimina.container.mina;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The container's background threads. */
public class DMThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Dimina-worker");
        // Daemon threads do not hold the process open at exit; all workers share one name.
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
