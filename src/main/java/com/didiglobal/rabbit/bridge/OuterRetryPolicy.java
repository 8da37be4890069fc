/*
 * Immutable holder of four retry settings (attempts, interval in milliseconds, timeout and limit),
 * filled through Builder; any setting left unset stays 0.
 */
package com.didiglobal.rabbit.bridge;

public class OuterRetryPolicy {
    private final int attempts;
    /**
     * The only long field; the other three are int.
     */
    private final long intervalMs;
    private final int retryTimeout;
    private final int retryLimit;

    private OuterRetryPolicy(Builder builder) {
        this.attempts = builder.attempts;
        this.intervalMs = builder.intervalMs;
        this.retryTimeout = builder.retryTimeout;
        this.retryLimit = builder.retryLimit;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public int getRetryTimeout() {
        return retryTimeout;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * Every field is a primitive, so each build() captures the current values, and a built policy
     * does not change when the builder is reused.
     */
    public static class Builder {
        private int attempts;
        private long intervalMs;
        private int retryTimeout;
        private int retryLimit;

        public OuterRetryPolicy build() {
            return new OuterRetryPolicy(this);
        }

        public Builder setIntervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
            return this;
        }

        public Builder setRetryTimeout(int retryTimeout) {
            this.retryTimeout = retryTimeout;
            return this;
        }

        public Builder setRetryLimit(int retryLimit) {
            this.retryLimit = retryLimit;
            return this;
        }

        public Builder setAttempts(int attempts) {
            this.attempts = attempts;
            return this;
        }
    }
}
