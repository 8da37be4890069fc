/*
 * Single-method sink that accepts a non-null log message string.
 */
package com.didi.drn.api.logger;

import org.jetbrains.annotations.NotNull;

public interface DRNLogger {
    void log(@NotNull String message);
}
