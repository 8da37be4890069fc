package app.async.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared instance is created when the class loads. Both pools use the same low-priority,
 * sequentially named threads.
 */
public class TaskExecutorHolder {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One more thread than cores, for example 8 cores give 9 threads.
     */
    public static final int SCHEDULED_POOL_SIZE = CPU_COUNT + 1;
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            String threadName = "AsyncTaskExecutor_thread_"
                    + threadCounter.incrementAndGet();
            Thread thread = new Thread(r, threadName);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };
    public static TaskExecutorHolder instance = new TaskExecutorHolder();
    public final ThreadPoolExecutor cachedPool;
    public final ScheduledThreadPoolExecutor scheduledPool;

    public TaskExecutorHolder() {
        this.cachedPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(THREAD_FACTORY);
        new TaskExecutor(cachedPool);
        this.scheduledPool = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(
                SCHEDULED_POOL_SIZE, THREAD_FACTORY);
        this.scheduledPool.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Core threads also expire after 60 s idle, so the scheduled pool can shrink to zero.
        this.scheduledPool.allowCoreThreadTimeOut(true);
        // A rejected task runs on the submitting thread. After shutdown it is silently discarded.
        this.scheduledPool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        this.cachedPool.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
    }

}
