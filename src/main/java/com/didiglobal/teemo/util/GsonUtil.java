/*
 * Singleton giving out one shared Gson, created when the class loads, so every caller reuses the
 * same serializer.
 */
package com.didiglobal.teemo.util;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public final class GsonUtil {

    public static final GsonUtil INSTANCE = new GsonUtil();

    @NotNull
    private static final Gson gson = new Gson();

    private GsonUtil() {}

    @NotNull
    public final Gson getGson() {
        return gson;
    }
}
