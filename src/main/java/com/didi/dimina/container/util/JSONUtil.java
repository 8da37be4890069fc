package com.didi.dimina.container.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** JSON helpers of the container: Gson for beans, org.json for objects. Parse errors give null. */
public class JSONUtil {
    private static final Gson GSON = new Gson();

    /** An object (a bean, or a map or list read from JSON, say) as JSON text. */
    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** A JSON array as a list of beans. */
    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON object as a bean. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON object as a bean; blank text gives null. */
    public static <T> T fromNonBlankJson(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return fromJson(json, cls);
    }

    /** A JSON object as a map. */
    public static <K, V> Map<K, V> fromJsonMap(String json, Class<K> keyClass, Class<V> valueClass) {
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Puts a value; a failing put is dropped. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    /** A new object with the keys of both; the second's values win. Null sides count as empty. */
    public static JSONObject combineJson(JSONObject first, JSONObject second) {
        JSONObject result = new JSONObject();
        for (JSONObject side : new JSONObject[]{first, second}) {
            if (side == null) {
                continue;
            }
            Iterator<String> keys = side.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(result, key, side.opt(key));
            }
        }
        return result;
    }
}
