/*
 * Single-method callback receiving one non-null text message per call.
 */
package com.didiglobal.rabbit.interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 重试策略计算过程的调试输出。
 */
public interface RetryPolicyDebugSink {
    void onDebugMessage(@NotNull String message);
}
