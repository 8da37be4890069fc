/*
 * Copies one server-given value into an Android Bundle under a key, picking the typed put method
 * from the value's runtime class; putCompParam only passes its arguments on to putValue.
 */
package com.didi.greatwall.frame.manager;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts server-given values into a component's bundle with their own types.
 */
public class Util {
    public static void putCompParam(Bundle bundle, String key, Object value) {
        putValue(bundle, key, value);
    }

    @SuppressWarnings("unchecked")
    public static void putValue(Bundle bundle, String key, Object value) {
        // A null bundle, key or value is dropped silently, so the key stays absent rather than
        // mapped to null.
        if (bundle == null || key == null || value == null) {
            return;
        }
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            double d = (Double) value;
            // JSON numbers arrive as doubles: whole ones are put as ints (or longs)
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
                bundle.putInt(key, (int) d);
            } else if (d == Math.rint(d)) {
                bundle.putLong(key, (long) d);
            } else {
                bundle.putDouble(key, d);
            }
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof List) {
            ArrayList<String> list = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                list.add(String.valueOf(o));
            }
            bundle.putStringArrayList(key, list);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // Anything else is kept as its toString text.
            bundle.putString(key, String.valueOf(value));
        }
    }
}
