/*
 * Immutable holder for one outer retry round: the round index, the maximum number of rounds, the
 * inner time budget in milliseconds, and whether inner retries are off. It offers positional
 * componentN accessors, a copy method, and value equality over all four fields. No range checks
 * are made; any combination of values is accepted.
 */
package com.didiglobal.rabbit.interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 外层重试调度信息。
 */
public final class OuterRetryExecutionContext {
    public final int roundIndex;
    public final int maxRounds;
    public final long innerBudgetMs;
    public final boolean innerRetryDisabled;

    public OuterRetryExecutionContext(
            int roundIndex,
            int maxRounds,
            long innerBudgetMs,
            boolean innerRetryDisabled
    ) {
        this.roundIndex = roundIndex;
        this.maxRounds = maxRounds;
        this.innerBudgetMs = innerBudgetMs;
        this.innerRetryDisabled = innerRetryDisabled;
    }

    /**
     * component1 to component4 return the fields in constructor order, for positional unpacking.
     */
    public final int component1() {
        return roundIndex;
    }

    public final int component2() {
        return maxRounds;
    }

    public final long component3() {
        return innerBudgetMs;
    }

    public final boolean component4() {
        return innerRetryDisabled;
    }

    /**
     * All four values must be passed; current fields are not reused, so this behaves like the
     * constructor.
     */
    @NotNull
    public final OuterRetryExecutionContext copy(
            int roundIndex,
            int maxRounds,
            long innerBudgetMs,
            boolean innerRetryDisabled
    ) {
        return new OuterRetryExecutionContext(roundIndex, maxRounds, innerBudgetMs,
                innerRetryDisabled);
    }

    public final int getRoundIndex() {
        return roundIndex;
    }

    public final int getMaxRounds() {
        return maxRounds;
    }

    public final long getInnerBudgetMs() {
        return innerBudgetMs;
    }

    public final boolean isInnerRetryDisabled() {
        return innerRetryDisabled;
    }

    /**
     * Two instances are equal only when all four fields match.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OuterRetryExecutionContext)) {
            return false;
        }
        OuterRetryExecutionContext context = (OuterRetryExecutionContext) other;
        if (roundIndex != context.roundIndex) {
            return false;
        }
        if (maxRounds != context.maxRounds) {
            return false;
        }
        if (innerBudgetMs != context.innerBudgetMs) {
            return false;
        }
        return innerRetryDisabled == context.innerRetryDisabled;
    }

    /**
     * Combines the fields with multiplier 31, consistent with equals. For round 1, max 3, budget 0
     * and false: ((1*31+3)*31+0)*31+1237 = 33911.
     */
    @Override
    public int hashCode() {
        return ((Integer.hashCode(roundIndex) * 31 + Integer.hashCode(maxRounds)) * 31
                + Long.hashCode(innerBudgetMs)) * 31 + Boolean.hashCode(innerRetryDisabled);
    }

    @Override
    @NotNull
    public String toString() {
        return "OuterRetryExecutionContext(roundIndex=" + roundIndex + ", maxRounds=" + maxRounds
                + ", innerBudgetMs=" + innerBudgetMs + ", innerRetryDisabled="
                + innerRetryDisabled + ")";
    }
}
