package com.didi.safety.onesdk;

import com.didi.safety.onesdk.biometric.AUTHENTICATION_TYPE;

import org.json.JSONObject;

/**
 * Outcome of a capture flow: a OneSdkError code and message, and the flow's data (may be null).
 */
public class CollectResult {
    public final int code;
    public final String message;
    public final JSONObject result;
    public String oneId;
    /** "1" when the result came from the third-party liveness plan, else "0" */
    public String source;
    public String processType;
    public AUTHENTICATION_TYPE authenticationType;

    public CollectResult(int code, String message, JSONObject result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

    @Override
    public String toString() {
        return "CollectResult{code=" + code + ", message='" + message + "', result=" + result + "}";
    }
}
