// Stand-in for the face SDK's JSON callback of its plain (OkHttp) requests: the gateway's answer
// {"apiCode":200,"data":{"code":100000,"message":..,"result":{..}}} is unwrapped; a result code of
// 100000 gives onSuccess(result parsed as T), another code onError(code, message), a failed
// request or unreadable answer onFailed(code, message).
package com.didichuxing.dfbasesdk.http;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbsOkHttpCallback<T> {

    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_PARSE_ERROR = -2;
    public static final int CODE_SUCCESS = 100000;

    public abstract void onSuccess(T result);

    public abstract void onFailed(int code, String message);

    /** The server refused the request; by default the same as a failed request. */
    public void onError(int code, String message) {
        onFailed(code, message);
    }

    /** Hands the answer's text on to the methods above. */
    public final void onResponse(String body) {
        T result;
        int code;
        String message;
        try {
            JSONObject json = new JSONObject(body);
            int apiCode = json.optInt("apiCode", 200);
            if (apiCode != 200) {
                onFailed(apiCode, json.optString("apiMsg"));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                onFailed(CODE_PARSE_ERROR, "no data");
                return;
            }
            code = data.optInt("code");
            message = data.optString("message");
            JSONObject resultJson = data.optJSONObject("result");
            result = new Gson().fromJson(resultJson == null ? "{}" : resultJson.toString(), resultType());
        } catch (Exception e) {
            onFailed(CODE_PARSE_ERROR, String.valueOf(e));
            return;
        }
        if (code == CODE_SUCCESS) {
            onSuccess(result);
        } else {
            onError(code, message);
        }
    }

    public final Type resultType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
