/* Stand-in for the foundation SDK: parses JSON text into org.json values. */
package com.didichuxing.foundation.io;

import org.json.JSONException;
import org.json.JSONTokener;

public final class JSON {
    private JSON() {
    }

    /**
     * @return a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL
     * @throws JSONException when the text is not JSON
     */
    public static Object parse(String json) throws JSONException {
        return new JSONTokener(json).nextValue();
    }
}
