/*
 * A singleton that resolves error codes from a throwable; as written, both resolvers ignore their
 * argument and return null for any input.
 */
package com.didiglobal.rabbit.cronet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CronetNetworkError {

    @NotNull
    public static final CronetNetworkError INSTANCE = new CronetNetworkError();

    @Nullable
    public final Integer resolveErrorCode(@Nullable Throwable throwable) {
        return null;
    }

    @Nullable
    public final Integer resolveNetErrorCode(@Nullable Throwable throwable) {
        return null;
    }
}
