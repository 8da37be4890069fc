/*
 * Single-method callback that hands an error, as a non-null Throwable, to its implementer.
 */
package com.didiglobal.express.driver.utils;

import org.jetbrains.annotations.NotNull;

public interface CoroutineErrorListener {
    void onError(@NotNull Throwable t);
}
