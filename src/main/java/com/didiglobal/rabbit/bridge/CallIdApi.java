/*
 * Decides for each HttpUrl whether a call id is attached; NONE answers false for every URL.
 */
package com.didiglobal.rabbit.bridge;

import okhttp3.HttpUrl;

public interface CallIdApi {
    CallIdApi NONE = new CallIdApi() {
        @Override
        public boolean shouldAttachCallId(HttpUrl url) {
            return false;
        }
    };

    boolean shouldAttachCallId(HttpUrl url);
}
