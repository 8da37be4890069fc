/*
 * Object pool contract: acquire may yield null, and release returns a boolean result.
 */
package com.didi.drn.api.pool;

import org.jetbrains.annotations.Nullable;

public interface Pool<T> {
    void setMaxSize(int maxSize);

    int size();

    @Nullable
    T acquire();

    boolean release(T instance);
}
