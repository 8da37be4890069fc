/*
 * Fatal Java exception for network failures, always attributed to the DRN container as its origin.
 */
package com.didi.drn.exception.type;

import org.jetbrains.annotations.Nullable;

/**
 * 网络异常
 */
public final class DRNNetWorkException extends DRNJavaFatalException {
    public DRNNetWorkException(@Nullable String classType, @Nullable String classInfo) {
        super(classType, classInfo, ExceptionFrom.DRN_CONTAINER);
    }
}
