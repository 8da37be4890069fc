/* Stand-in for the payment SDKs' parameter map reader (outside code): typed reads with defaults (getString/h text, c number). */
package com.didi.payment.base.utils;

import java.util.Map;

public class MapParamWrapper {
    private final Map<String, Object> map;

    public MapParamWrapper(Map<String, Object> map) {
        this.map = map;
    }

    /** The value as text, or def when the key is absent or null. */
    public String getString(String key, String def) {
        Object value = map == null ? null : map.get(key);
        return value == null ? def : String.valueOf(value);
    }

    public String h(String key, String def) {
        return getString(key, def);
    }

    /** The value as a number, or def when the key is absent or not a number. */
    public int c(String key, int def) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? def : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
