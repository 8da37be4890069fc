package com.didichuxing.kop;

import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Mutable holder for one request: API name and version (1.0.0 by default), headers, a body of type
 * T, the response class V with its listener, token and HTTPS flags (HTTPS on by default), timeout
 * and retry scales, start time, trace id and location.
 */
class RequestParameters<T,V> {
    public String api;
    public String apiVersion = "1.0.0";
    public Map<String, String> headers;
    public T body;
    public Class<V> responseClass;
    public String tag;
    public String token;
    public IHttpListenerForMsgTransmission mListenerForMSGTrans;
    public IHttpListener<V> mListener;
    public boolean needToken = false;
    public boolean isHttps = true;
    public Type gsonType;
    public double timeoutScale;
    public double retryScale;
    public long beginTime = 0;
    public String traceId;
    public double latitude;
    public double longitude;

}
