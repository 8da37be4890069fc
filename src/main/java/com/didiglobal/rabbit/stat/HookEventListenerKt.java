/*
 * Holds the runtime class name of OkHttp's no-op EventListener.NONE, for comparing listener class
 * names.
 */
package com.didiglobal.rabbit.stat;

import org.jetbrains.annotations.NotNull;

public final class HookEventListenerKt {

    @NotNull
    public static final String defaultEventListenerName = "okhttp3.EventListener$Companion$NONE$1";
}
