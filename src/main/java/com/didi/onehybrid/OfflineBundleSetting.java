/*
 * Abstract settings that the engine reads for offline bundles: a fetch url, an app key, a city id
 * and a phone, plus an overall switch and a per-url switch. DEFAULT answers empty strings, city 0
 * and false for both switches, so it reports offline bundles as disabled for every url.
 */
package com.didi.onehybrid;

/** Where and for whom offline web bundles are fetched, and for which pages they apply. */
public abstract class OfflineBundleSetting {
    public abstract String getHybridUrl();

    public abstract String getAppKey();

    public abstract int getCityId();

    public abstract String getPhone();

    public abstract boolean isEnabledForUrl(String url);

    public abstract boolean isEnabled();

    public static final OfflineBundleSetting DEFAULT = new OfflineBundleSetting() {
        @Override
        public String getHybridUrl() {
            return "";
        }

        @Override
        public String getAppKey() {
            return "";
        }

        @Override
        public int getCityId() {
            return 0;
        }

        @Override
        public String getPhone() {
            return "";
        }

        @Override
        public boolean isEnabledForUrl(String url) {
            return false;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    };
}
