// Stand-in for the speech SDK's map-to-JSON helper (the SDK's own spelling kept).
package com.weltetor.didispeech.framework.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {
    public static JSONObject paseHashMap(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            try {
                json.put(String.valueOf(entry.getKey()), JSONObject.wrap(entry.getValue()));
            } catch (Exception ignored) {
                // a value JSON cannot hold is left out
            }
        }
        return json;
    }
}
