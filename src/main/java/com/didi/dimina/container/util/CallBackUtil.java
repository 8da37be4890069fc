package com.didi.dimina.container.util;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answers of bridge methods to the mini-program: {"status":"success","data":..} or
 * {"status":"fail","errCode":..,"errMsg":..,"data":..}. A null callback is skipped.
 */
public class CallBackUtil {

    /** Success with a map of data. */
    public static void callbackSuccess(Map<String, ?> data, CallbackFunction callback) {
        callbackSuccess(data == null ? new JSONObject() : new JSONObject(data), callback);
    }

    /** Success with a JSON object of data. */
    public static void callbackSuccess(JSONObject data, CallbackFunction callback) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSONUtil.put(result, "status", "success");
        JSONUtil.put(result, "data", data == null ? new JSONObject() : data);
        callback.onCallBack(result);
    }

    /** Failure with a message and optional data. */
    public static void callbackFail(Map<String, ?> data, String msg, CallbackFunction callback) {
        callbackFail(data == null ? null : new JSONObject(data), msg, callback, -1, null);
    }

    /** Failure with data, message, error code and an optional detail. */
    public static void callbackFail(JSONObject data, String msg, CallbackFunction callback, int code, String detail) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        JSONUtil.put(result, "status", "fail");
        JSONUtil.put(result, "errCode", code);
        JSONUtil.put(result, "errMsg", msg);
        if (detail != null) {
            JSONUtil.put(result, "errDetail", detail);
        }
        JSONUtil.put(result, "data", data == null ? new JSONObject() : data);
        callback.onCallBack(result);
    }
}
