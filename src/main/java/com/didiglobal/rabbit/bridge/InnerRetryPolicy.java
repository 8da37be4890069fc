/*
 * Immutable set of retry settings, filled through Builder: an enabled flag, the error codes and
 * HTTP codes that qualify, and attempt, retry, backoff and delay figures. An unset builder gives a
 * disabled policy with zeros and empty lists. RetryPolicySnapshot.isRetryAvailable() reads
 * isEnabled() from the inner policy it holds.
 */
package com.didiglobal.rabbit.bridge;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InnerRetryPolicy {
    private final boolean enabled;
    private final List<Integer> retryErrorCodes;
    private final int backoffMs;
    private final List<Integer> retryHttpCodes;
    /**
     * maxAttempts and maxRetries are stored apart, as are backoffMs and retryDelay; neither value
     * of a pair is derived from the other.
     */
    private final int maxAttempts;
    private final int maxRetries;
    private final int retryDelay;

    private InnerRetryPolicy(Builder builder) {
        this.enabled = builder.enabled;
        this.maxRetries = builder.maxRetries;
        this.retryDelay = builder.retryDelay;
        // Each list is copied, then wrapped unmodifiable. Callers that modify a list from a getter
        // get UnsupportedOperationException, and edits to the builder's list after build() do not
        // show. A null list fails here with NullPointerException.
        this.retryErrorCodes = Collections.unmodifiableList(new ArrayList<>(builder.retryErrorCodes));
        this.backoffMs = builder.backoffMs;
        this.retryHttpCodes = Collections.unmodifiableList(new ArrayList<>(builder.retryHttpCodes));
        this.maxAttempts = builder.maxAttempts;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public List<Integer> getRetryErrorCodes() {
        return retryErrorCodes;
    }

    public int getBackoffMs() {
        return backoffMs;
    }

    @NonNull
    public List<Integer> getRetryHttpCodes() {
        return retryHttpCodes;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * One builder can build several policies, and each build() copies the lists as they stand. For
     * example: build, add 503 to the list given to setRetryHttpCodes, then build again; only the
     * second policy holds 503.
     */
    public static class Builder {
        private boolean enabled;
        private int maxRetries;
        private int retryDelay;
        private List<Integer> retryErrorCodes = new ArrayList<>();
        private int backoffMs;
        private List<Integer> retryHttpCodes = new ArrayList<>();
        private int maxAttempts;

        public InnerRetryPolicy build() {
            return new InnerRetryPolicy(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setRetryErrorCodes(@NonNull List<Integer> retryErrorCodes) {
            // Keeps the caller's list by reference until build() copies it.
            this.retryErrorCodes = retryErrorCodes;
            return this;
        }

        public Builder setBackoffMs(int backoffMs) {
            this.backoffMs = backoffMs;
            return this;
        }

        public Builder setRetryHttpCodes(@NonNull List<Integer> retryHttpCodes) {
            this.retryHttpCodes = retryHttpCodes;
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }
    }
}
