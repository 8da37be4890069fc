/* Stand-in for the web hybrid engine SDK (outside code): the engine's background scheduler. */
package com.didi.onehybrid.resource;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public enum FusionAsynDispatcher {
    Instance;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "fusion-async");
        thread.setDaemon(true);
        return thread;
    });

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }
}
