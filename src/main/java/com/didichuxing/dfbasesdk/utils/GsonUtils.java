/*
 * Wraps two shared Gson instances, one that drops null fields and one that writes them. Parse
 * failures become a logged null instead of an exception.
 */
package com.didichuxing.dfbasesdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON through Gson; a malformed input gives null instead of throwing.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();
    /**
     * Gson omits null fields by default; this instance writes them as JSON null.
     */
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * @param serializeNulls also writes fields whose value is null
     */
    public static String toJson(Object src, boolean serializeNulls) {
        return (serializeNulls ? GSON_NULLS : GSON).toJson(src);
    }

    /**
     * A caller can't tell a parse failure from the input "null", because both give null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
            return null;
        }
    }
}
