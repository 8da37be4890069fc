/*
 * Reads typed values from a String-to-Object map and returns the default when the key is missing
 * or the value has another boxed type.
 */
package com.didi.nb_camera.utils;

import java.util.Map;

public class MapUtils {
    public static float getFloatOrDefault(Map<String, Object> map, String key, float defaultValue) {
        Object value =  map.get(key);
        // Only a boxed Float matches. A Double such as 1.5, or an Integer, falls back to
        // defaultValue.
        if (value instanceof Float) {
            return (Float) value;
        }
        return defaultValue;
    }

    public static int getIntOrDefault(Map<String, Object> map, String key, int defaultValue) {
        Object value =  map.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return defaultValue;
    }
}
