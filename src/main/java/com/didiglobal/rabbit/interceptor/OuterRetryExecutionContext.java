package com.didiglobal.rabbit.interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 外层重试调度信息。
 */
public final class OuterRetryExecutionContext {
    /**
     * Immutable value for one outer retry round. equals, hashCode, toString and componentN each
     * cover all four fields in declaration order, so a new field must be added to every one of
     * them.
     */
    public final int outerRoundIndex;
    public final int maxOuterRounds;
    public final long innerTimeoutBudgetMs;
    public final boolean disableRabbitInnerRetry;

    public OuterRetryExecutionContext(
            int outerRoundIndex,
            int maxOuterRounds,
            long innerTimeoutBudgetMs,
            boolean disableRabbitInnerRetry
    ) {
        this.outerRoundIndex = outerRoundIndex;
        this.maxOuterRounds = maxOuterRounds;
        this.innerTimeoutBudgetMs = innerTimeoutBudgetMs;
        this.disableRabbitInnerRetry = disableRabbitInnerRetry;
    }

    public final int component1() {
        return outerRoundIndex;
    }

    public final int component2() {
        return maxOuterRounds;
    }

    public final long component3() {
        return innerTimeoutBudgetMs;
    }

    public final boolean component4() {
        return disableRabbitInnerRetry;
    }

    /**
     * Every field must be passed in; there are no defaults, unlike a copy that keeps unchanged
     * fields.
     */
    @NotNull
    public final OuterRetryExecutionContext copy(
            int outerRoundIndex,
            int maxOuterRounds,
            long innerTimeoutBudgetMs,
            boolean disableRabbitInnerRetry
    ) {
        return new OuterRetryExecutionContext(outerRoundIndex, maxOuterRounds, innerTimeoutBudgetMs,
                disableRabbitInnerRetry);
    }

    public final int getOuterRoundIndex() {
        return outerRoundIndex;
    }

    public final int getMaxOuterRounds() {
        return maxOuterRounds;
    }

    public final long getInnerTimeoutBudgetMs() {
        return innerTimeoutBudgetMs;
    }

    public final boolean isDisableRabbitInnerRetry() {
        return disableRabbitInnerRetry;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OuterRetryExecutionContext)) {
            return false;
        }
        OuterRetryExecutionContext context = (OuterRetryExecutionContext) other;
        if (outerRoundIndex != context.outerRoundIndex) {
            return false;
        }
        if (maxOuterRounds != context.maxOuterRounds) {
            return false;
        }
        if (innerTimeoutBudgetMs != context.innerTimeoutBudgetMs) {
            return false;
        }
        return disableRabbitInnerRetry == context.disableRabbitInnerRetry;
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order as equals, so equal values hash
        // alike.
        return ((Integer.hashCode(outerRoundIndex) * 31 + Integer.hashCode(maxOuterRounds)) * 31
                + Long.hashCode(innerTimeoutBudgetMs)) * 31 + Boolean.hashCode(disableRabbitInnerRetry);
    }

    @Override
    @NotNull
    public String toString() {
        return "OuterRetryExecutionContext(outerRoundIndex=" + outerRoundIndex + ", maxOuterRounds=" + maxOuterRounds
                + ", innerTimeoutBudgetMs=" + innerTimeoutBudgetMs + ", disableRabbitInnerRetry="
                + disableRabbitInnerRetry + ")";
    }
}
