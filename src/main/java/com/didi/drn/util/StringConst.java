/*
 * Holds four fixed English message strings about the activity and its instance config, plus one
 * shared INSTANCE that carries no state.
 */
package com.didi.drn.util;

import org.jetbrains.annotations.NotNull;

/**
 * @Desc 常量
 */
public final class StringConst {
    @NotNull
    public static final StringConst INSTANCE = new StringConst();
    @NotNull
    public static final String DRN_ACTIVITY_CREATE = "DRNActivity onCreate";
    @NotNull
    public static final String CONFIG_NOT_SET = "DRNInstanceConfig is not set";
    /**
     * The wording differs from CONFIG_NOT_SET, so any exact-text check must pick the right one.
     */
    @NotNull
    public static final String CONFIG_ERROR_MSG = "DRNInstanceConfig is null";
    @NotNull
    public static final String DRN_ACTIVITY_ERROR_MSG =  "DRNActivity is error";

}
