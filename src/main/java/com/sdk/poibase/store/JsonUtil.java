/*
 * Gson helpers built on one shared Gson instance that return null or an empty list instead of
 * throwing on absent or malformed input.
 */
package com.sdk.poibase.store;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
    public static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        // Null in gives null out rather than the string "null".
        return object == null ? null : GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Empty or null input returns null without calling Gson.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            // Input that is not an array throws inside the try and yields an empty list. A failure
            // partway through returns the elements parsed before it.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (RuntimeException ignored) {
        }
        return list;
    }
}
