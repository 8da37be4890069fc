/*
 * Decides for each HttpUrl whether a request counts as business traffic; NONE answers false for
 * every URL.
 */
package com.didiglobal.rabbit.bridge;

import okhttp3.HttpUrl;

public interface BusinessInfoApi {
    BusinessInfoApi NONE = new BusinessInfoApi() {
        @Override
        public boolean isBusinessUrl(HttpUrl url) {
            return false;
        }
    };

    boolean isBusinessUrl(HttpUrl httpUrl);
}
