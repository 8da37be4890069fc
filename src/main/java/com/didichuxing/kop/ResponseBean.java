package com.didichuxing.kop;

/**
 * The KOP gateway's reply: code 200 means success and data holds the api's result.
 */
public class ResponseBean<T> {

    public int code;
    public String msg;
    public String traceId;
    public T data;
}
