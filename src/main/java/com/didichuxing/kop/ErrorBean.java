package com.didichuxing.kop;

/**
 * A failed KOP request: the api, the gateway's (or the transport's) code and message, the
 * server's trace id, and the data the gateway sent with the failure.
 */
public class ErrorBean<T> {

    public String apiName;
    public int code;
    public String msg;
    public String traceId;
    public T data;

    public ErrorBean(String apiName, int code, String msg) {
        this.apiName = apiName;
        this.code = code;
        this.msg = msg;
    }

    public ErrorBean(String apiName, int code, String msg, String traceId) {
        this(apiName, code, msg);
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        return "ErrorBean{apiName='" + apiName + "', code=" + code + ", msg='" + msg + "', traceId='" + traceId + "', data=" + data + '}';
    }
}
