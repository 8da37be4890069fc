/*
 * Runs queued messages one at a time on the shared executor and sends each one to its target.
 * Enqueue starts a run only when none is active, and it holds the looper's own lock while doing
 * so. Run keeps polling until the queue stays empty. It then clears the running flag under the
 * same lock, so a message added at that moment is not left behind.
 */
package com.didiglobal.lambo.looper;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

class MessageLooper implements Runnable {

    public final ExecutorService executor;
    public final PendingPostQueue queue;
    public volatile boolean running;

    public MessageLooper() {
        executor = Executor.getInstance().getExecutor();
        queue = new PendingPostQueue();
    }

    public void enqueue(Message msg) {
        PendingPost post = PendingPost.obtain(msg);
        synchronized (this) {
            queue.enqueue(post);
            if (!running) {
                running = true;
                executor.execute(this);
            }
        }
    }

    /**
     * Dispatches queued messages until the queue stays empty.
     */
    @Override
    public void run() {
        boolean cleared = false;
        try {
            try {
                for (; ; ) {
                    // Waits up to 2500 ms for a message before the looper considers stopping.
                    PendingPost post = queue.pollWithTimeout(2500);
                    if (post == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            post = queue.poll();
                            if (post == null) {
                                running = false;
                                // Records that the flag was already reset under the lock, so the
                                // finally block leaves it alone.
                                cleared = true;
                                return;
                            }
                        }
                    }
                    Message msg = post.message;
                    msg.target.dispatchMessage(msg);
                }
            } catch (InterruptedException e) {
                Level.WARNING.getName();
                new StringBuilder()
                        .append(Thread.currentThread().getName())
                        .append(" was interruppted");
            }
        } finally {
            // If the loop ends any other way, such as an interruption or an exception from
            // dispatch, the flag is still reset so a later enqueue can restart the looper.
            if (!cleared) {
                running = false;
            }
        }
    }
}
