/*
 * Turns OkHttp call events into timing records kept on a RequestContext, which is stored as a tag
 * on the call's own Request object. onCallStart creates and attaches the context. Each later event
 * goes through obtainContext, which finds that context, starts a new HttpCall attempt when an
 * event repeats or goes back in order, and stamps the event with SystemClock.uptimeMillis. The
 * handlers then add details such as connection, handshake, failure, body sizes or response code to
 * the current HttpCall. Call end and call failure hand off to the context and to WeakNet.
 */
package com.didiglobal.rabbit.stat;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.lolly.HttpDnsArrayList;
import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.RabbitConfig;
import com.didiglobal.rabbit.util.IPHealthManager;
import com.didiglobal.rabbit.util.Logger;
import com.didiglobal.teemo.WeakNet;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class EventWrapper {

    /**
     * Reflected handle to Request's private tags map. It stays null if the field does not exist,
     * which makes attachContext a no-op and onCallStart throw.
     */
    public static Field tagField;

    static {
        try {
            Field field = Request.class.getDeclaredField("tags");
            field.setAccessible(true);
            tagField = field;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a context only when none is tagged yet. OkHttp requests are immutable, so it builds a
     * tagged copy and then copies that copy's tags map into the original Request by reflection.
     * After that, call.request() itself carries the context.
     */
    public static void attachContext(@NonNull Call call, @NonNull RequestContext context) {
        if (tagField == null) {
            return;
        }

        if (call.request().tag(RequestContext.class) != null) {
            return;
        }
        try {
            Request request = call.request().newBuilder()
                    .tag(RequestContext.class, context)
                    .build();
            tagField.set(call.request(), tagField.get(request));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the call's context and records lastEvent on its current HttpCall. Suppose the attempt
     * already reached an event at or past lastEvent, say RESPONSE_BODY_END 18, and then
     * CONNECT_START 5 arrives on a retry. The attempt is archived in httpCalls, a snapshot holding
     * events 0 to 4 becomes its previous and then the current attempt, and 5 is recorded on it.
     * With no tagged context, a fresh unattached context is returned and no event is recorded.
     */
    @NonNull
    public static RequestContext obtainContext(@NonNull Call call, int lastEvent) {
        RequestContext context = RequestContext.fromCall(call);
        if (context == null) {
            context = new RequestContext();
        } else {
            if (context.httpCall.hasReachedEvent(lastEvent)) {
                context.httpCalls.add(context.httpCall);

                HttpCall httpCall = context.httpCall.snapshotUpTo(lastEvent);
                context.httpCall.setPrevious(httpCall);
                context.httpCall = context.httpCall.getPrevious();
            }
            //noinspection ConstantConditions
            context.httpCall.recordEvent(lastEvent, SystemClock.uptimeMillis());
        }
        return context;
    }

    /**
     * Records the release, then clears the attempt's connect info and its connectionReused flag.
     */
    public static void onConnectionReleasedTag(@NonNull Call call, @NonNull String poolTag) {
        obtainContext(call, HttpCall.CONNECTION_RELEASED).httpCall.resetConnectInfo();
    }

    public static void onConnectionReleased(@NonNull Call call, Connection connection, String poolTag) {
        RequestContext context = obtainContext(call, HttpCall.CONNECTION_RELEASED);
        // A null connection leaves the earlier connect info in place; only the release time is
        // recorded.
        if (connection != null) {
            context.httpCall.recordConnection(connection, context, poolTag);
        }
    }

    public void onSecureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        HttpCall httpCall = obtainContext(call, HttpCall.SECURE_CONNECT_END).httpCall;
        if (handshake != null) {
            httpCall.setSecureInfo(handshake);
        }
    }

    public void onSecureConnectStart(@NonNull Call call) {
        obtainContext(call, HttpCall.SECURE_CONNECT_START);
    }

    public void onCallEnd(@NonNull Call call) {
        obtainContext(call, HttpCall.CALL_END).onCallEnd(call);
        WeakNet.INSTANCE.onCallEnd(call);
    }

    public void onCallFailed(@NonNull Call call, @NonNull IOException ioe) {
        // A failure is stamped as CALL_END as well, so a failed call and a finished call end on
        // the same timeline slot; the context receives the exception.
        obtainContext(call, HttpCall.CALL_END).onCallFailed(call, ioe);
        WeakNet.INSTANCE.onCallEnd(call);
    }

    public void onCallStart(@NonNull Call call, EventListener eventListener) {
        // Without the reflected tags field no context could be attached, so call start throws
        // instead.
        if (tagField == null) {
            throw new RuntimeException("FirstInterceptor tagField reflect failed!");
        }
        try {
            RequestContext context = new RequestContext();
            context.onFetchStart(call, SystemClock.uptimeMillis());
            context.setEventListener(eventListener);

            RabbitConfig.IGetAppState getter =
                    Rabbit.instance.getConfig().getAppStateGetter();
            if (getter != null) {
                context.setResultState(getter.getForegroundCount());
                context.setCallType(getter.getBackgroundCount());
            }

            // Unlike attachContext, this always replaces any tagged context with the new one,
            // using the same copy-and-reflect step.
            Request request = call.request().newBuilder()
                    .tag(RequestContext.class, context)
                    .build();
            tagField.set(call.request(), tagField.get(request));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("FirstInterceptor tagField set failed!", e);
        }
    }

    public void onCallFinish(@NonNull Call call) {
        // Only marks cancellation; no event time is recorded, and a call with no context is
        // ignored.
        RequestContext context = RequestContext.fromCall(call);
        if (context != null) {
            context.markCanceled(call);
        }
    }

    public void onConnectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol) {
        obtainContext(call, HttpCall.CONNECT_END);
        // Stays empty when the socket address was never resolved, since getAddress then returns
        // null.
        String ip = "";
        InetAddress inetAddress = inetSocketAddress.getAddress();
        if (inetAddress != null) {
            ip = inetAddress.getHostAddress();
        }
        Logger.logMessage("ip_health", "connectEnd, host = " + call.request().url().host() + ", ip = " + ip);
    }

    public void onConnectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        RequestContext context = obtainContext(call, HttpCall.CONNECT_FAILED);
        context.httpCall.setFailure(ioe);
        context.httpCall.recordConnect(inetSocketAddress, proxy, protocol);
        String ip = "";
        InetAddress inetAddress = inetSocketAddress.getAddress();
        if (inetAddress != null) {
            ip = inetAddress.getHostAddress();
        }
        Logger.logMessage("ip_health", "connectFailed, host = " + call.request().url().host() + ", ip = " + ip + ", ioe = " + ioe);
        // IPHealthManager only hears about failures that have a resolved IP; unresolved addresses
        // are only logged.
        if (!ip.isEmpty()) {
            IPHealthManager.INSTANCE.reportIoException(ip, ioe);
        }
    }

    public void onConnectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        obtainContext(call, HttpCall.CONNECT_START);
    }

    public void onConnectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        obtainContext(call, HttpCall.CONNECTION_ACQUIRED).setConnection(connection);
    }

    public void onDnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        RequestContext context = obtainContext(call, HttpCall.DNS_END);
        // Only HttpDnsArrayList results carry dnsLoadTime; other lists leave the context's value
        // as it was.
        if (inetAddressList instanceof HttpDnsArrayList) {
            Logger.logMessage(EventWrapper.class.getSimpleName(), "dnsLoadTime = " + ((HttpDnsArrayList)inetAddressList).dnsLoadTime);
            context.dnsLoadTime = ((HttpDnsArrayList)inetAddressList).dnsLoadTime;
            Logger.logMessage(EventWrapper.class.getSimpleName(), "assigned dnsLoadTime = " + ((HttpDnsArrayList)inetAddressList).dnsLoadTime);
        }

        // The HTTP DNS check compares the list's string form with the prefix, and the result is
        // stored through setConnectionReused.
        boolean httpDnsEnabled = inetAddressList.toString().startsWith("HttpDnsArrayList");
        context.httpCall.setConnectionReused(httpDnsEnabled);
    }

    public void onDnsStart(@NonNull Call call, @NonNull String domainName) {
        obtainContext(call, HttpCall.DNS_START).addAddress(domainName);
    }

    public void onProxySelectEnd(@NonNull Call call, @NonNull HttpUrl url, @NonNull List<Proxy> proxies) {
        obtainContext(call, HttpCall.PROXY_SELECT_END);
    }

    public void onProxySelectStart(@NonNull Call call, @NonNull HttpUrl url) {
        obtainContext(call, HttpCall.PROXY_SELECT_START);
    }

    public void onRequestBodyEnd(@NonNull Call call, long byteCount) {
        // The request body byte count becomes the attempt's RequestInfo; onResponseBodyEnd does
        // the same for ResponseInfo.
        obtainContext(call, HttpCall.REQUEST_BODY_END).httpCall.initRequestInfo(call, byteCount);
    }

    public void onRequestBodyStart(@NonNull Call call) {
        obtainContext(call, HttpCall.REQUEST_BODY_START);
    }

    public void onRequestFailed(@NonNull Call call, @NonNull IOException ioe) {
        obtainContext(call, HttpCall.REQUEST_FAILED).httpCall.setFailure(ioe);
    }

    public void onRequestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        obtainContext(call, HttpCall.REQUEST_HEADERS_END);
    }

    public void onRequestHeadersStart(@NonNull Call call) {
        RequestContext context = obtainContext(call, HttpCall.REQUEST_HEADERS_START);
        // The request id is read from the didi-header-rid header of the context's request; a
        // missing header stores null.
        if (context.request != null) {
            context.getHttpCall().setRequestId(context.request.header("didi-header-rid"));
        }
    }

    public void onResponseBodyEnd(@NonNull Call call, long byteCount) {
        obtainContext(call, HttpCall.RESPONSE_BODY_END).httpCall.initResponseInfo(call, byteCount);
    }

    public void onResponseBodyStart(@NonNull Call call) {
        obtainContext(call, HttpCall.RESPONSE_BODY_START);
    }

    public void onResponseFailed(@NonNull Call call, @NonNull IOException ioe) {
        obtainContext(call, HttpCall.RESPONSE_FAILED).httpCall.setFailure(ioe);
    }

    public void onResponseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        obtainContext(call, HttpCall.RESPONSE_HEADERS_END).getHttpCall().setResponseCode(response);
    }

    public void onResponseHeadersStart(@NonNull Call call) {
        // finishCall runs here, at the first response byte, so callEndTime and the RTT report are
        // taken before headers or body are read.
        obtainContext(call, HttpCall.RESPONSE_HEADERS_START).getHttpCall().finishCall();
    }
}
