/*
 * Defines the four WebSocket state names "open", "message", "close" and "error" as string
 * constants on an annotation retained at runtime. Companion repeats the same values as static
 * fields, and its single INSTANCE is exposed through COMPANION.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.websocket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface SocketState {

    @NotNull
    String OPEN = "open";
    @NotNull
    String MESSAGE = "message";
    @NotNull
    String CLOSE = "close";
    @NotNull
    String ERROR = "error";

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        @NotNull
        public static final String OPEN = "open";
        @NotNull
        public static final String MESSAGE = "message";
        @NotNull
        public static final String CLOSE = "close";
        @NotNull
        public static final String ERROR = "error";

        public static final Companion INSTANCE = new Companion();
    }
}
