// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A task that start() runs on the SDK's worker thread. */
public abstract class ThreadTaskObject implements Runnable {
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "omega-task");
        t.setDaemon(true);
        return t;
    });

    public void start() {
        POOL.execute(this);
    }
}
