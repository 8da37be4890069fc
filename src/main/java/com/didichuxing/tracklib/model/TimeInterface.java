package com.didichuxing.tracklib.model;

/**
 * Data that carries the wall-clock time (ms) it was taken at; caches expire entries by it.
 */
public interface TimeInterface {

    long getTimeStamp();

    /**
     * True once this was taken at least timeoutMillis ago.
     */
    default boolean isExpire(long timeoutMillis) {
        return System.currentTimeMillis() - getTimeStamp() >= timeoutMillis;
    }
}
