/*
 * Runs background tasks on one shared fixed-size thread pool held in a static field, and the
 * singleton's execute and submit just forward to it. Each worker sets its thread priority before
 * every task, and idle workers exit after a timeout. A task the pool rejects runs directly on the
 * submitting thread.
 */
package com.didiglobal.express.driver.service.sched;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScheduleHelper {

    public static final class SingletonHolder {
        public static final ScheduleHelper INSTANCE = new ScheduleHelper(null);
    }

    public ScheduleHelper(AccessMarker marker) {
        this();
    }

    public ScheduleHelper() {
    }

    public static ScheduleHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final int THREAD_PRIORITY = 5;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Twice the processor count plus one, so 4 processors give 9. Core and maximum size both use
     * this value, so the pool never grows past its core size.
     */
    public static final int MAX_POOL_SIZE = (CPU_COUNT << 1) + 1;
    public static final RejectedExecutionHandler CALLER_RUNS_HANDLER = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Runs the rejected task synchronously on the caller's thread, even after shutdown, so
            // the task is not dropped but the submitter blocks until it finishes.
            r.run();
        }
    };
    /**
     * The queue is unbounded, so tasks wait in it rather than being rejected. Core threads may
     * time out, so idle threads exit after 30 seconds.
     */
    public static final ExecutorService EXECUTOR = new PriorityThreadPoolExecutor(
            MAX_POOL_SIZE,
            MAX_POOL_SIZE,
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(),
            CALLER_RUNS_HANDLER
    );

    static {
        ((ThreadPoolExecutor) EXECUTOR).allowCoreThreadTimeOut(true);
    }

    public static class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
        public PriorityThreadPoolExecutor(int corePoolSize,
                                          int maximumPoolSize,
                                          long keepAliveTime,
                                          TimeUnit unit,
                                          BlockingQueue<Runnable> workQueue,
                                          RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        }

        @Override
        public void beforeExecute(Thread t, Runnable r) {
            // Runs on the worker thread just before each task, so the priority is reapplied every
            // time, even if a previous task changed it.
            Process.setThreadPriority(THREAD_PRIORITY);
        }
    }

    public void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Unlike execute, an exception thrown by the task is captured in the returned Future instead
     * of reaching the worker thread.
     */
    public Future<?> submit(Runnable r) {
        return EXECUTOR.submit(r);
    }

}
