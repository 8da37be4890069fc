package com.didi.dimina.container.secondparty.bundle.util;

import com.google.gson.Gson;

/** JSON of the package manager's configs; text that does not parse gives null. */
public class PmJsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
