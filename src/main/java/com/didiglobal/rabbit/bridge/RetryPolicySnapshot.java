/*
 * Immutable bundle of one URL's retry settings, the type CronetHook.getRetryPolicy returns. It
 * carries switches for retry, cross-host retry and host backup; optional inner, outer and
 * host-backup policies; a fallback host; a retry count; and a timeout. Builder fills it, NONE is
 * built from an unset builder, and isRetryAvailable() combines the switches with the inner
 * policy's own flag.
 */
package com.didiglobal.rabbit.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Snapshot of inner/outer retry related configuration.
 */
public class RetryPolicySnapshot {

    /**
     * All switches are false, every policy and the fallback host are null, retryCount is -1 and
     * timeoutMs is 0, so isRetryEnabled() and isRetryAvailable() are both false.
     */
    public static final RetryPolicySnapshot NONE = new Builder().build();

    private final boolean retryEnabled;
    private final boolean crossHostRetry;
    private final InnerRetryPolicy innerRetry;
    private final OuterRetryPolicy outerRetry;
    private final boolean hostBackup;
    private final HostBackupPolicy hostBackupPolicy;
    private final String fallbackHost;
    private final int retryCount;
    private final int timeoutMs;

    /**
     * Sub-policies are stored by reference. InnerRetryPolicy, OuterRetryPolicy and
     * HostBackupPolicy have only final fields and unmodifiable collections, so a built snapshot
     * does not change.
     */
    private RetryPolicySnapshot(Builder builder) {
        this.retryEnabled = builder.retryEnabled;
        this.crossHostRetry = builder.crossHostRetry;
        this.innerRetry = builder.innerRetry;
        this.outerRetry = builder.outerRetry;
        this.hostBackup = builder.hostBackup;
        this.hostBackupPolicy = builder.hostBackupPolicy;
        this.fallbackHost = builder.fallbackHost;
        this.retryCount = builder.retryCount;
        this.timeoutMs = builder.timeoutMs;
    }

    /**
     * Reads only the top switch; isRetryAvailable() is the combined check.
     */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * True only when all four conditions hold. retryEnabled true, crossHostRetry true and an inner
     * policy built with setEnabled(true) give true; the same with crossHostRetry false gives
     * false. A null inner policy yields false without a NullPointerException, because && stops
     * before isEnabled().
     */
    public boolean isRetryAvailable() {
        return retryEnabled && crossHostRetry && innerRetry != null && innerRetry.isEnabled();
    }

    @Nullable
    public InnerRetryPolicy getInnerRetry() {
        return innerRetry;
    }

    @Nullable
    public OuterRetryPolicy getOuterRetry() {
        return outerRetry;
    }

    /**
     * Independent of getHostBackupPolicy(): nothing here ties this flag to a policy being present,
     * so either can be set without the other.
     */
    public boolean isHostBackup() {
        return hostBackup;
    }

    @Nullable
    public HostBackupPolicy getHostBackupPolicy() {
        return hostBackupPolicy;
    }

    @Nullable
    public String getFallbackHost() {
        return fallbackHost;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isCrossHostRetry() {
        return crossHostRetry;
    }

    public static class Builder {
        private boolean retryEnabled;
        private boolean crossHostRetry;
        private InnerRetryPolicy innerRetry;
        private OuterRetryPolicy outerRetry;
        private boolean hostBackup;
        private HostBackupPolicy hostBackupPolicy;
        private String fallbackHost;
        /**
         * Stays -1 until setRetryCount is called, so an explicit 0 can be told apart from an unset
         * count.
         */
        private int retryCount = -1;
        private int timeoutMs;

        @NonNull
        public RetryPolicySnapshot build() {
            return new RetryPolicySnapshot(this);
        }

        public Builder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        public Builder setCrossHostRetry(boolean crossHostRetry) {
            this.crossHostRetry = crossHostRetry;
            return this;
        }

        public Builder setInnerRetry(@Nullable InnerRetryPolicy innerRetry) {
            this.innerRetry = innerRetry;
            return this;
        }

        public Builder setOuterRetry(@Nullable OuterRetryPolicy outerRetry) {
            this.outerRetry = outerRetry;
            return this;
        }

        public Builder setHostBackup(boolean hostBackup) {
            this.hostBackup = hostBackup;
            return this;
        }

        public Builder setHostBackupPolicy(@Nullable HostBackupPolicy hostBackupPolicy) {
            this.hostBackupPolicy = hostBackupPolicy;
            return this;
        }

        public Builder setFallbackHost(@Nullable String fallbackHost) {
            this.fallbackHost = fallbackHost;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }
    }
}
