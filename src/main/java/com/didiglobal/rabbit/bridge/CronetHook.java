/*
 * Lets the host app decide for each HttpUrl whether Cronet is used and whether to retry, and
 * report its Cronet version, debug state and retry limits. NONE turns every switch off and reports
 * zero for both retry figures. Implementors must provide the seven abstract methods, while
 * getCronetTag and getRetryPolicy fall back to their defaults.
 */
package com.didiglobal.rabbit.bridge;

import okhttp3.HttpUrl;

public interface CronetHook {

    CronetHook NONE = new CronetHook() {
        @Override
        public String getCronetVersion() {
            return "";
        }

        @Override
        public boolean isCronetEnabled() {
            return false;
        }

        @Override
        public boolean shouldUseCronet(HttpUrl url) {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public boolean shouldRetry(HttpUrl url) {
            return false;
        }

        @Override
        public int getMaxRetries() {
            return 0;
        }

        @Override
        public int getRetryLimit() {
            return 0;
        }
    };

    String getCronetVersion();

    boolean isCronetEnabled();

    boolean shouldUseCronet(HttpUrl url);

    boolean isDebugEnabled();

    boolean shouldRetry(HttpUrl url);

    int getMaxRetries();

    int getRetryLimit();

    /**
     * 获取 Cronet tag，默认返回空串
     */
    default String getCronetTag() {
        return "";
    }

    /**
     * 获取 URL 对应的重试策略快照。
     * 默认返回 {@link RetryPolicySnapshot#NONE}。
     */
    default RetryPolicySnapshot getRetryPolicy(HttpUrl url) {
        // RetryPolicySnapshot.NONE has every switch off, no inner or outer policy and retryCount
        // -1, so isRetryAvailable() on it is false.
        return RetryPolicySnapshot.NONE;
    }
}
