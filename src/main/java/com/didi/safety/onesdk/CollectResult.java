package com.didi.safety.onesdk;

import org.json.JSONObject;

/**
 * Outcome of a capture flow: a OneSdkError code and message, and the flow's data (may be null).
 */
public class CollectResult {
    public final int code;
    public final String message;
    public final JSONObject result;

    public CollectResult(int code, String message, JSONObject result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    @Override
    public String toString() {
        return "CollectResult{code=" + code + ", message='" + message + "', result=" + result + "}";
    }
}
