/*
 * Wraps an optional EventListener so each OkHttp call event reaches that delegate first and then
 * this listener's own EventWrapper. Most events call the delegate directly; the cache, cancel,
 * proxy-selection, satisfaction and request or response failure events call it by name through
 * reflection on a method table built once from EventListener. A missing or dropped delegate is
 * replaced by EventListenerNone, which turns the reflective calls into no-ops and the direct calls
 * into EventListener's empty methods. The Factory makes a new listener, with a new EventWrapper,
 * for each call.
 */
package com.didiglobal.rabbit.stat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class RabbitEventListener extends EventListener {
    /**
     * Creates one RabbitEventListener per call around the listener the wrapped factory produces.
     */
    public static class Factory implements EventListener.Factory {

        public EventListener.Factory delegate;
        public static final String wrappedFactoryClassName = "okhttp3.internal.Util$asFactory$1";

        public Factory(EventListener.Factory factory) {
            delegate = factory;
        }

        @NonNull
        @Override
        public EventListener create(@NonNull Call call) {
            // A null delegate compares against the empty string and never matches; when the
            // runtime class name equals the constant, the delegate factory is not called and the
            // listener gets no delegate.
            boolean isWrappedFactory = wrappedFactoryClassName.equals(delegate == null ? "" : delegate.getClass().getName());

            if (isWrappedFactory) {
                return new RabbitEventListener(null);
            } else
                return new RabbitEventListener(delegate == null ? null : delegate.create(call));
        }
    }

    /**
     * Marker type: invokeDelegate checks for it to skip reflection, and direct calls land on
     * EventListener's empty methods.
     */
    public static class EventListenerNone extends EventListener {
    }

    public EventListener delegate;
    public EventWrapper eventWrapper;

    /**
     * Keyed by method name only and filled once in the static block; a name absent from the
     * EventListener class on the classpath has no entry, so invokeDelegate skips it without error.
     */
    public static Map<String, Method> methodCache = new HashMap<>();

    static {
        Method[] methods = EventListener.class.getDeclaredMethods();
        for (Method method : methods) {
            methodCache.put(method.getName(), method);
        }
    }

    public RabbitEventListener(EventListener delegate) {
        this.delegate = (delegate == null) ? new EventListenerNone() : delegate;
        this.eventWrapper = new EventWrapper();
    }

    /**
     * Looks the method up by name and calls it on the delegate with the given arguments, which
     * must match its parameter types. Exceptions thrown inside the delegate arrive wrapped in
     * InvocationTargetException and are printed, not rethrown; an argument mismatch raises
     * IllegalArgumentException, which is not caught here.
     */
    public void invokeDelegate(String methodName, Object... args) {
        if (delegate instanceof EventListenerNone) {
            return;
        }

        try {
            Method method = methodCache.get(methodName);
            if (method != null) {
                method.invoke(delegate, args);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache events reach only the delegate, through reflection; the wrapper is not notified.
     */
    public void cacheConditionalHit(@NonNull Call call, @NonNull Response cachedResponse) {
        invokeDelegate("cacheConditionalHit", call, cachedResponse);
    }

    public void cacheHit(@NonNull Call call, @NonNull Response response) {
        invokeDelegate("cacheHit", call, response);
    }

    public void cacheMiss(@NonNull Call call) {
        invokeDelegate("cacheMiss", call);
    }

    @Override
    public void callEnd(@NonNull Call call) {
        String tag = "RabbitEventListener";
        // Logging sits in its own try so a failure while building the message never stops the
        // delegate and wrapper calls.
        try {
            Logger.e(tag, "请求结束：hash=" + call.hashCode() + " url=" + call.request().url());
        } catch (Throwable ignored) {
        }
        delegate.callEnd(call);
        eventWrapper.onCallEnd(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        String tag = "RabbitEventListener";
        try {
            Logger.e(tag, "请求失败：hash=" + call.hashCode() + " url=" + call.request().url() + " error=" + ioe.getMessage());
        } catch (Throwable ignored) {
        }
        delegate.callFailed(call, ioe);
        eventWrapper.onCallFailed(call, ioe);
    }

    @Override
    public void callStart(@NonNull Call call) {
        String tag = "RabbitEventListener";
        try {
            Logger.e(tag, "请求开始：hash=" + call.hashCode() + " url=" + call.request().url());
        } catch (Throwable ignored) {
        }
        delegate.callStart(call);
        // Unlike the other events, the wrapper also receives this listener.
        eventWrapper.onCallStart(call, this);
    }

    /**
     * Cancellation is reported to the wrapper as onCallFinish rather than through callEnd or
     * callFailed handling.
     */
    public void canceled(@NonNull Call call) {
        invokeDelegate("canceled", call);
        eventWrapper.onCallFinish(call);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy,
                           @Nullable Protocol protocol) {
        delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        eventWrapper.onConnectEnd(call, inetSocketAddress, proxy, protocol);
    }

    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy,
                              @Nullable Protocol protocol, @NonNull IOException ioe) {
        delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        eventWrapper.onConnectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        delegate.connectStart(call, inetSocketAddress, proxy);
        eventWrapper.onConnectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        delegate.connectionAcquired(call, connection);
        eventWrapper.onConnectionAcquired(call, connection);
    }

    /**
     * Only the delegate hears about released connections; the wrapper is not notified.
     */
    @Override
    public void connectionReleased(@NonNull Call call, @NonNull Connection connection) {
        delegate.connectionReleased(call, connection);
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String s, @NonNull List<InetAddress> list) {
        delegate.dnsEnd(call, s, list);
        eventWrapper.onDnsEnd(call, s, list);
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String s) {
        delegate.dnsStart(call, s);
        eventWrapper.onDnsStart(call, s);
    }

    public void proxySelectEnd(@NonNull Call call, @NonNull HttpUrl httpUrl, @NonNull List<Proxy> proxies) {
        invokeDelegate("proxySelectEnd", call, httpUrl, proxies);
        eventWrapper.onProxySelectEnd(call, httpUrl, proxies);
    }

    public void proxySelectStart(@NonNull Call call, @NonNull HttpUrl httpUrl) {
        invokeDelegate("proxySelectStart", call, httpUrl);
        eventWrapper.onProxySelectStart(call, httpUrl);
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        delegate.requestBodyEnd(call, byteCount);
        eventWrapper.onRequestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        delegate.requestBodyStart(call);
        eventWrapper.onRequestBodyStart(call);
    }

    /**
     * Though declared as an override, forwarding goes through invokeDelegate, so the delegate is
     * skipped when methodCache lacks the name.
     */
    @Override
    public void requestFailed(@NonNull Call call, @NonNull IOException ioe) {
        invokeDelegate("requestFailed", call, ioe);
        eventWrapper.onRequestFailed(call, ioe);
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        delegate.requestHeadersEnd(call, request);
        eventWrapper.onRequestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        delegate.requestHeadersStart(call);
        eventWrapper.onRequestHeadersStart(call);
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        delegate.responseBodyEnd(call, byteCount);
        eventWrapper.onResponseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        delegate.responseBodyStart(call);
        eventWrapper.onResponseBodyStart(call);
    }

    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        invokeDelegate("responseFailed", call, ioe);
        eventWrapper.onResponseFailed(call, ioe);
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        delegate.responseHeadersEnd(call, response);
        eventWrapper.onResponseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        delegate.responseHeadersStart(call);
        eventWrapper.onResponseHeadersStart(call);
    }

    /**
     * Delegate only, through reflection, like the cache events.
     */
    public void satisfactionFailure(@NonNull Call call, @NonNull Response response) {
        invokeDelegate("satisfactionFailure", call, response);
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        delegate.secureConnectEnd(call, handshake);
        eventWrapper.onSecureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        delegate.secureConnectStart(call);
        eventWrapper.onSecureConnectStart(call);
    }
}
