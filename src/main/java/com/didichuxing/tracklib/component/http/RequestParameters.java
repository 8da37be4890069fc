/*
 * Holds the settings for one HTTP request as plain public fields: target API and version, timing
 * values, token and HTTPS flags, a body of type T with named stream bodies, and a listener
 * receiving V.
 */
package com.didichuxing.tracklib.component.http;

import com.didichuxing.tracklib.component.http.listener.IHttpListener;
import com.didichuxing.tracklib.component.http.model.StreamBody;

import java.lang.reflect.Type;
import java.util.Map;

class RequestParameters<T, V> {
    public static final int SERVER_TYPE_KOP = 0;
    public double delay;
    public double interval;
    public String api;
    public String tag;
    /**
     * Defaults are API version 1.0.0, HTTPS on, token and cache off, and the KOP server type.
     */
    public String apiVersion = "1.0.0";
    public boolean needToken = false;
    public boolean isHttps = true;
    public long beginTime = 0L;
    public T body;
    public Map<String, StreamBody> streamBodies;
    public IHttpListener<V> mListener;
    public int serverType = SERVER_TYPE_KOP;
    public boolean cacheEnabled = false;
    public Type gsonType;

    public RequestParameters() {
    }
}
