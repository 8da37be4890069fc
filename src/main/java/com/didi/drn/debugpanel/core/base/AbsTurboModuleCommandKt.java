/*
 * Holds the log tag shared by turbo module commands.
 */
package com.didi.drn.debugpanel.core.base;

import org.jetbrains.annotations.NotNull;

public final class AbsTurboModuleCommandKt {

    @NotNull
    public static final String TAG_DRN_TURBO_MODULE = "DRN-turbo-module";
}
