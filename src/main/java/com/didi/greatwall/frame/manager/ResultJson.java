package com.didi.greatwall.frame.manager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON a chain answers with when it ends without a component's result.
 */
public class ResultJson {
    public static final int CODE_NO_COMPONENT = 100101;
    public static final int CODE_ERROR = 100102;

    /** No component of the scene could be created. */
    public static JSONObject resultOf(Context context) {
        return of(CODE_NO_COMPONENT, "no component to run");
    }

    /** The chain's result could not be put together. */
    public static JSONObject errorOf(Context context) {
        return of(CODE_ERROR, "result error");
    }

    private static JSONObject of(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
