package com.didi.safety.onesdk.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Request beans as JSON text, JSONObject or a flat parameter map. */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** The bean (or map) as a JSONObject; an empty one when it does not serialise to an object. */
    public static JSONObject convertToJSONObject(Object bean) {
        if (bean instanceof JSONObject) {
            return (JSONObject) bean;
        }
        try {
            return new JSONObject(GSON.toJson(bean));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The bean's fields as request parameters: numbers, booleans and strings as they are, nested
     * objects and lists as their JSON text. Null fields are left out.
     */
    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        JSONObject json = convertToJSONObject(bean);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            if (value instanceof JSONObject || value instanceof JSONArray) {
                value = value.toString();
            }
            map.put(key, value);
        }
        return map;
    }
}
