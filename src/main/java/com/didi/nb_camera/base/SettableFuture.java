/*
 * A one-shot future: set, setException or cancel completes it by counting down a latch of one, and
 * get blocks on that latch. A completing call made once the latch is at zero returns false and
 * changes nothing. Each completer writes its volatile field before counting down, so a woken
 * waiter reads it in result().
 */
package com.didi.nb_camera.base;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed by hand: camera callbacks set the value, the camera thread waits on get.
 */
public class SettableFuture<V> implements Future<V> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile V value;
    private volatile Throwable exception;
    private volatile boolean cancelled;

    public boolean set(V value) {
        if (latch.getCount() == 0) {
            return false;
        }
        this.value = value;
        latch.countDown();
        return true;
    }

    public boolean setException(Throwable throwable) {
        if (latch.getCount() == 0) {
            return false;
        }
        this.exception = throwable;
        latch.countDown();
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (latch.getCount() == 0) {
            return false;
        }
        cancelled = true;
        latch.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        latch.await();
        return result();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // await returns false when the time runs out with the latch still closed; e.g. get(2,
        // SECONDS) on a future nobody completes throws TimeoutException after about two seconds.
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    /**
     * Checks run in a fixed order: cancellation beats a stored exception, which beats the value; a
     * future completed with set(null) returns null.
     */
    private V result() throws ExecutionException {
        if (cancelled) {
            throw new java.util.concurrent.CancellationException();
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return value;
    }
}
