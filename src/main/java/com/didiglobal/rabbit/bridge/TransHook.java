/*
 * Decides for each HttpUrl whether a request is hooked; NONE answers false for every URL.
 */
package com.didiglobal.rabbit.bridge;

import okhttp3.HttpUrl;

public interface TransHook {
    TransHook NONE = new TransHook() {
        @Override
        public boolean shouldHook(HttpUrl httpUrl) {
            return false;
        }
    };

    boolean shouldHook(HttpUrl httpUrl);
}
