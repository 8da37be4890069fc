// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Parameters held as JSON; each getter converts to the default's type. */
class Experiment implements IExperiment {

    private final JSONObject params;
    private final String testKey;

    Experiment(JSONObject params, String testKey) {
        this.params = params == null ? new JSONObject() : params;
        this.testKey = testKey == null ? "" : testKey;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getParam(String key, T defaultValue) {
        Object v = params.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return defaultValue;
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(v)) {
            return (T) v;
        }
        try {
            String text = String.valueOf(v);
            if (defaultValue instanceof String) {
                return (T) text;
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(text));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(text));
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(text));
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(text));
            } else if (defaultValue instanceof Boolean) {
                if (v instanceof Number) {
                    return (T) Boolean.valueOf(((Number) v).intValue() != 0);
                }
                if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                    return (T) Boolean.valueOf(text);
                }
            }
        } catch (RuntimeException ignored) {
        }
        return defaultValue;
    }

    @Override public <T> T b(String key, T defaultValue) { return getParam(key, defaultValue); }
    @Override public <T> T g(String key, T defaultValue) { return getParam(key, defaultValue); }
    @Override public <T> T j(String key, T defaultValue) { return getParam(key, defaultValue); }
    @Override public <T> T w(String key, T defaultValue) { return getParam(key, defaultValue); }
    @Override public <T> T i(String key, T defaultValue) { return getParam(key, defaultValue); }

    @Override
    public java.util.Map<String, Object> getAllParam() {
        java.util.Map<String, Object> all = new java.util.LinkedHashMap<>();
        for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
            String k = it.next();
            all.put(k, params.opt(k));
        }
        return all;
    }

    @Override
    public String getTestKey() {
        return testKey;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("params", params);
            o.put("test_key", testKey);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
