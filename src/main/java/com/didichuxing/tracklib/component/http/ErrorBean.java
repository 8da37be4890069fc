package com.didichuxing.tracklib.component.http;

import com.google.gson.annotations.SerializedName;

/**
 * A failed call: the gateway's error body, or a local failure with a negative code.
 */
public class ErrorBean {

    public String apiName;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    public ErrorBean() {
    }

    public ErrorBean(String apiName, int code, String msg) {
        this.apiName = apiName;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorBean{apiName=" + apiName + ", code=" + code + ", msg=" + msg + "}";
    }
}
