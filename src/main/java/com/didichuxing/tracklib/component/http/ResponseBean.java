package com.didichuxing.tracklib.component.http;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's reply: code 200 means success, data holds the api's result.
 */
public class ResponseBean<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;
}
