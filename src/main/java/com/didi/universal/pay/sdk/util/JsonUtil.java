package com.didi.universal.pay.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON text to objects for the cashier's parameters; text that does not parse gives null. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T objectFromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
