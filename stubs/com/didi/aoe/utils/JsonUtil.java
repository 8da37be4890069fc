/* Stand-in for the on-device inference SDK's JSON helper (outside code): Gson parsing that answers null for a body that
 * does not parse. */
package com.didi.aoe.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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
