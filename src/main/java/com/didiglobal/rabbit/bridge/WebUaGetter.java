/*
 * Returns a user agent string. The nested Companion offers, through INSTANCE.getEmpty(), one
 * shared getter that returns an empty string, and RabbitConfig.Builder uses it as its default.
 */
package com.didiglobal.rabbit.bridge;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the user agent of the web view.
 */
public interface WebUaGetter {

    @NotNull String getUserAgent();

    final class Companion {
        public static final Companion INSTANCE = new Companion();
        @NotNull
        private static final WebUaGetter EMPTY = new WebUaGetter() {
            @NotNull
            @Override
            public String getUserAgent() {
                return "";
            }
        };

        /**
         * Private, so INSTANCE is the only Companion, and getEmpty() returns the same EMPTY object
         * on every call.
         */
        private Companion() {
        }

        @NotNull
        public final WebUaGetter getEmpty() {
            return EMPTY;
        }
    }
}
