/*
 * Holds the timeline and details of one network attempt within a RequestContext and derives phase
 * durations from them. Event times, keyed by the numbered event constants, go in through
 * recordEvent. Its lastEvent drives hasReachedEvent and so the retry split in
 * EventWrapper.obtainContext, while snapshotUpTo seeds the next attempt with earlier times, using
 * -1 for absent ones. The compute methods read eventTimes, plus requestEndTime and the context's
 * dispatch time. They return -1 for phases not measured and 0 for phases skipped on an acquired
 * connection. Connection, request, response and TLS details sit in info objects whose getters
 * return placeholders when unset.
 */
package com.didiglobal.rabbit.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.rabbit.stat.model.ConnectInfo;
import com.didiglobal.rabbit.stat.model.RequestInfo;
import com.didiglobal.rabbit.stat.model.ResponseInfo;
import com.didiglobal.rabbit.stat.model.SecureInfo;
import com.didiglobal.rabbit.util.NetWorkUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class HttpCall {

    @NonNull
    public RequestContext context;

    /**
     * Event codes. hasReachedEvent compares them numerically, and the failure codes and CALL_END
     * (19 to 22) sit above all normal steps, so after a failure any normal event from 0 to 18
     * starts a new attempt.
     */
    public final static int CALL_START = 0;
    public final static int PROXY_SELECT_START = 1;
    public final static int PROXY_SELECT_END = 2;
    public final static int DNS_START = 3;
    public final static int DNS_END = 4;
    public final static int CONNECT_START = 5;
    public final static int SECURE_CONNECT_START = 6;
    public final static int SECURE_CONNECT_END = 7;
    public final static int CONNECT_END = 8;
    public final static int CONNECTION_ACQUIRED = 9;
    public final static int CONNECTION_RELEASED = 10;
    public final static int REQUEST_HEADERS_START = 11;
    public final static int REQUEST_HEADERS_END = 12;
    public final static int REQUEST_BODY_START = 13;
    public final static int REQUEST_BODY_END = 14;
    public final static int RESPONSE_HEADERS_START = 15;
    public final static int RESPONSE_HEADERS_END = 16;
    public final static int RESPONSE_BODY_START = 17;
    public final static int RESPONSE_BODY_END = 18;
    public final static int CONNECT_FAILED = 19;
    public final static int REQUEST_FAILED = 20;
    public final static int RESPONSE_FAILED = 21;
    public final static int CALL_END = 22;

    /**
     * Time points stamped with SystemClock.uptimeMillis by the mark methods and finishCall; 0
     * means not stamped, which computeBodyDuration checks.
     */
    public long callStartTime;
    public long requestEndTime;
    public long responseStartTime;
    public long callEndTime;

    public long bodyStartTime;


    @Nullable
    public HttpCall previous = null;

    public String requestId;

    @Nullable
    public IOException failure;


    public int responseCode;

    /**
     * Set by setConnectionReused from HTTP DNS detection, and raised to true when the socket or
     * remote address has an empty host part; connectionReusedSet records that setConnectionReused
     * ran.
     */
    public boolean connectionReused = false;

    public boolean connectionReusedSet = false;

    public ConnectInfo connectInfo;

    public RequestInfo requestInfo;

    public ResponseInfo responseInfo;

    public SecureInfo secureInfo;

    /**
     * Maps event code to uptime millis; snapshot copies may hold -1 for events the earlier attempt
     * never reached.
     */
    public final Map<Integer, Long> eventTimes = new HashMap<>();
    public int lastEvent = 0;

    public HttpCall(@NonNull RequestContext context) {
        this.context = context;
    }

    public void recordCallStart(long timeNs) {
        eventTimes.put(CALL_START, timeNs);
    }

    public void recordConnect(@NonNull InetSocketAddress remote, @NonNull Proxy proxy, @Nullable Protocol protocol) {
        connectInfo = new ConnectInfo(proxy, protocol, remote.getAddress());
        // Called from EventWrapper on a failed connect; it also tells the context's RTT reporter
        // to fail and mark itself reported.
        context.rttReporter.failAndMarkReported();
    }

    public void recordConnection(@NonNull Connection connection, @NonNull RequestContext requestContext, String poolTag) {
        boolean reusedConnect;

        // The connection counts as reused when this attempt has no real CONNECT_START. It also
        // counts as reused when its CONNECT_START equals the last archived attempt's, meaning the
        // time was inherited through snapshotUpTo and not measured anew. Example: archived start
        // 1200 and current start 1200 give reused, while a current start of 1350 gives not reused.
        Long connectStart = eventTimes.get(CONNECT_START);
        if (connectStart != null && connectStart != -1) {
            if (requestContext.httpCalls.size() > 0) {
                List<HttpCall> httpCalls = requestContext.httpCalls;
                HttpCall ht = httpCalls.get(httpCalls.size() - 1);
                Long connectStartTime = ht.getEventTimes().get(CONNECT_START);
                //复用前一次请求的HttpCall
                reusedConnect = connectStartTime != null && connectStartTime != -1
                        && connectStartTime.longValue() == connectStart.longValue();
            } else {
                reusedConnect = false;
            }
        } else {
            reusedConnect = true;
        }

        connectInfo = new ConnectInfo(connection, reusedConnect);

        try {
            // InetAddress.toString gives host/ip with an empty host when none was resolved, so an
            // empty part before the slash sets the flag; it is never cleared here, and errors are
            // ignored.
            if (!connectionReused && TextUtils.isEmpty(connection.socket().getInetAddress().toString().split("/")[0])) {
                connectionReused = true;
            }
        } catch (Throwable e) {

        }
    }

    public void resetConnectInfo() {
        connectionReused = false;
        // Replaces the connect info with an empty object instead of null, so getConnectInfo later
        // returns this object.
        connectInfo = new ConnectInfo(null, null, null);
    }

    public void initRequestInfo(@NonNull Call call, long contentLength) {
        requestInfo = new RequestInfo(contentLength);
    }

    @NonNull
    public RequestInfo getRequestInfo() {
        // A placeholder with length -1 is returned but not stored, so requestInfo stays null.
        if (requestInfo == null) {
            return new RequestInfo(-1L);
        }
        return requestInfo;
    }

    public void initResponseInfo(@NonNull Call call, long contentLength) {
        responseInfo = new ResponseInfo(contentLength);
    }

    public void setResponseCode(Response response) {
        responseCode = response.code();
    }

    public void markRequestEnd() {
        requestEndTime = SystemClock.uptimeMillis();
    }

    public void markProceedEnd() {
        responseStartTime = SystemClock.uptimeMillis();
    }

    public void markProceedStart() {
        bodyStartTime = SystemClock.uptimeMillis();
    }

    public void markRequestStart() {
        callStartTime = SystemClock.uptimeMillis();
    }

    public void finishCall() {
        // Stamps the end and reports RTT from the first connection-phase event present, checked in
        // the order DNS_START, then CONNECT_START, then CONNECTION_ACQUIRED.
        callEndTime = SystemClock.uptimeMillis();

        long connectStartTime = -1;
        try {
            if (eventTimes.containsKey(DNS_START)) {
                connectStartTime = eventTimes.get(DNS_START);
            } else if (eventTimes.containsKey(CONNECT_START)) {
                connectStartTime = eventTimes.get(CONNECT_START);
            } else if (eventTimes.containsKey(CONNECTION_ACQUIRED)) {
                connectStartTime = eventTimes.get(CONNECTION_ACQUIRED);
            }
        } catch (Throwable e) {

        }

        try {
            // Snapshot fillers are -1 and an unset start is -1, so any value at or below 0 falls
            // back to callStartTime, which is itself 0 if markRequestStart never ran.
            if (connectStartTime <= 0) {
                connectStartTime = callStartTime;
            }
            context.rttReporter.reportHttpRtt(connectStartTime, callEndTime);
        } catch (Throwable e) {

        }
    }

    public void recordEvent(int event, long timeNs) {
        eventTimes.put(event, timeNs);
        lastEvent = event;
    }

    public boolean hasReachedEvent(int event) {
        // True when the attempt already got to this event or later. For example, lastEvent 16 and
        // event 11 give true, which makes obtainContext start a new attempt.
        return lastEvent >= event;
    }

    public void setFailure(@NonNull IOException ioe) {
        failure = ioe;
    }

    public void setSecureInfo(@NonNull Handshake handshake) {
        secureInfo = new SecureInfo(handshake);
    }

    public void setResponseBodyFlow(long byteCount) {
        if (responseInfo == null) {
            responseInfo = new ResponseInfo(byteCount);
        } else {
            responseInfo.responseBodyFlow = byteCount;
        }
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Nullable
    public IOException getFailure() {
        return failure;
    }

    @NonNull
    public ConnectInfo getConnectInfo() {
        if (connectInfo == null) {
            return new ConnectInfo(null, null, null);
        }
        return connectInfo;
    }

    @NonNull
    public ResponseInfo getResponseInfo() {
        if (responseInfo == null) {
            return new ResponseInfo();
        }
        return responseInfo;
    }

    public Map<Integer, Long> getEventTimes() {
        return eventTimes;
    }

    public long computeDnsDuration() {
        Long dnsStart = eventTimes.get(DNS_START);
        Long dnsEnd = eventTimes.get(DNS_END);
        //复用连接，看起来没有dns耗时，设为0
        if (dnsStart == null && eventTimes.containsKey(CONNECTION_ACQUIRED)) {
            return 0;
        }
        // A lookup still running as the last event is measured up to the context's dispatch time.
        if (lastEvent == DNS_START && dnsStart != null) {
            return context.getDispatchTime() - dnsStart;
        }
        if (dnsStart == null && dnsEnd == null) {
            return -1;
        }
        // Example: DNS_START 1000 and DNS_END 1040 give 40; snapshot fillers of -1 on both sides
        // give 0.
        if (dnsStart != null && dnsEnd != null) {
            return dnsEnd - dnsStart;
        }
        if(dnsStart != null) {
            //dns异常提前断开
            return context.getDispatchTime() - dnsStart;
        }
        return -1;
    }

    /**
     * Returns {connect time without TLS, TLS time}, with the TLS span held in the variable
     * tcpHandshake. That span is 0 for a known non-HTTPS request, -1 when it cannot be measured,
     * and otherwise secure end (or connect failure) minus secure start. Example: connect 100,
     * secure 130 to 180 and connect end 190 give {40, 50}.
     */
    public long[] computeConnectTimes() {
        Long connectStart = eventTimes.get(CONNECT_START);
        Long secureStart = eventTimes.get(SECURE_CONNECT_START);
        Long secureEnd = eventTimes.get(SECURE_CONNECT_END);
        Long connectEnd = eventTimes.get(CONNECT_END);
        Long connectFailed = eventTimes.get(CONNECT_FAILED);

        //复用连接
        if (connectStart == null && eventTimes.containsKey(CONNECTION_ACQUIRED)) {
            return new long[]{0, 0};
        }
        if (connectStart == null) {
            return new long[]{-1, -1};
        }
        //非https请求无握手耗时，记为0
        long tcpHandshake = 0;
        Request request = context.request;
        // A null request is treated as HTTPS, so a missing secure start then yields -1 instead of
        // 0.
        if (request == null || request.isHttps()) {
            if (secureStart != null) {
                if(secureEnd == null) {
                    if (connectFailed != null) {
                        tcpHandshake = connectFailed - secureStart;
                    } else {
                        tcpHandshake = -1;
                    }
                } else {
                    tcpHandshake = secureEnd - secureStart;
                }
            } else {
                tcpHandshake = -1;
            }
        }

        long connectTime = -1;
        if (connectEnd == null) {
            //connect未结束，一般是异常提前断开
            if (connectFailed != null) {
                connectTime = connectFailed - connectStart;
            } else {
                connectTime = context.getDispatchTime() - connectStart;
            }
        } else {
            connectTime = (long)connectEnd - connectStart;
        }

        //有tcp耗时，则connectTime为剩余的耗时
        if (connectTime != -1 && tcpHandshake != -1) {
            connectTime -= tcpHandshake;
        }

        return new long[]{connectTime, tcpHandshake};
    }

    /**
     * Without a request body the span runs from headers start to headers end; with one it runs to
     * body end. When the closing event is missing it falls back to requestEndTime, e.g. headers
     * start 2000 and requestEndTime 2080 give 80. No headers start gives -1.
     */
    public long computeRequestDuration() {
        Long requestHeadersStart = eventTimes.get(REQUEST_HEADERS_START);
        Long requestHeadersEnd = eventTimes.get(REQUEST_HEADERS_END);
        Long requestBodyStart = eventTimes.get(REQUEST_BODY_START);
        Long requestBodyEnd = eventTimes.get(REQUEST_BODY_END);

        boolean hasRequestBody = NetWorkUtil.hasRequestBody(context.request);

        if (requestHeadersStart == null) {
            return -1;
        } else if (!hasRequestBody) {
            if (requestHeadersEnd != null) {
                return durationBetween(REQUEST_HEADERS_START, REQUEST_HEADERS_END);
            } else {
                return requestEndTime - requestHeadersStart;
            }
        } else if (requestBodyStart == null || requestBodyEnd == null) {
            return requestEndTime - requestHeadersStart;
        } else {
            return durationBetween(REQUEST_HEADERS_START, REQUEST_BODY_END);
        }
    }

    /**
     * Response headers without a headers end are measured to RESPONSE_FAILED, or give -1. With a
     * finished body, the whole span from headers start to body end is returned, e.g. 500 to 600
     * gives 100. A body cut off adds its failed part, e.g. headers 500 to 520 plus body 525 to a
     * failure at 560 gives 55.
     */
    public long computeResponseDuration() {
        Long responseHeadersStart = eventTimes.get(RESPONSE_HEADERS_START);
        Long responseHeadersEnd = eventTimes.get(RESPONSE_HEADERS_END);
        Long bodyStart = eventTimes.get(RESPONSE_BODY_START);
        Long bodyEnd = eventTimes.get(RESPONSE_BODY_END);
        Long responseFailed = eventTimes.get(RESPONSE_FAILED);

        if (responseHeadersStart == null) {
            return -1;
        }
        if (responseHeadersEnd == null) {
            if (responseFailed == null) {
                return -1;
            } else {
                return responseFailed - responseHeadersStart;
            }
        }
        long dur = responseHeadersEnd - responseHeadersStart;
        if (bodyStart == null) {
            return dur;
        } else if (bodyEnd == null) {
            if (responseFailed != null) {
                dur += responseFailed - bodyStart;
            }
            return dur;
        } else {
            return bodyEnd - responseHeadersStart;
        }
    }

    public long computeBodyDuration(long ioDuration) {
        // Relies on markProceedStart and markRequestEnd having run; either field still at 0 gives
        // -1, otherwise the result is requestEndTime minus bodyStartTime.
        if (bodyStartTime == 0 || requestEndTime == 0) {
            return -1;
        }
        return requestEndTime - bodyStartTime;
    }

    public long computeProxyDuration() {
        Long startTime = eventTimes.get(PROXY_SELECT_START);
        Long endTime = eventTimes.get(PROXY_SELECT_END);

        // Same rules as DNS: proxy selection skipped on an acquired connection gives 0, a complete
        // pair gives the span, and anything else gives -1.
        if (startTime == null && eventTimes.containsKey(CONNECTION_ACQUIRED)) {
            return 0;
        }
        if (startTime == null && endTime == null) {
            return -1;
        }
        if (startTime != null && endTime != null) {
            return endTime - startTime;
        }
        return -1;
    }

    /**
     * Measures acquire to release; a connection not yet released is measured to requestEndTime
     * instead.
     */
    public long computeConnectionDuration() {
        Long connect = eventTimes.get(CONNECTION_ACQUIRED);
        Long release = eventTimes.get(CONNECTION_RELEASED);

        if (connect == null) {
            return -1;
        }
        if (release == null) {
            return requestEndTime - connect;
        }
        return durationBetween(CONNECTION_ACQUIRED, CONNECTION_RELEASED);
    }

    /**
     * Shared helper that returns -1 when either event is missing; snapshot fillers of -1 are real
     * entries and are subtracted as they are.
     */
    public final long durationBetween(int startEvent, int endEvent) {
        Long start = eventTimes.get(startEvent);
        Long end = eventTimes.get(endEvent);
        if (start == null || end == null) {
            return -1;
        }
        return end - start;
    }

    /**
     * Measures the wait between the request finishing and the response headers starting. It counts
     * from REQUEST_BODY_END when present, else from REQUEST_HEADERS_END, and gives -1 without a
     * response headers start. Example: body end 700 and headers start 760 give 60.
     */
    public long computeSecureDuration() {
        Long requestHeadersEnd = eventTimes.get(REQUEST_HEADERS_END);
        Long requestBodyEnd = eventTimes.get(REQUEST_BODY_END);
        Long responseHeadersStart = eventTimes.get(RESPONSE_HEADERS_START);

        if (responseHeadersStart != null) {
            if (requestBodyEnd != null) {
                return responseHeadersStart - requestBodyEnd;
            }
            if (requestHeadersEnd != null) {
                return responseHeadersStart - requestHeadersEnd;
            }
        }
        return -1;
    }

    /**
     * Sets the flag and marks it as explicitly set, so connectionReusedSet tells a stored false
     * apart from the default.
     */
    public void setConnectionReused(boolean connectionReused) {
        this.connectionReused = connectionReused;
        this.connectionReusedSet = true;
    }

    /**
     * EventWrapper sets the flag above from whether the DNS answer came from HTTP DNS.
     */
    public boolean isHttpDns() {
        return connectionReused;
    }

    public void setPrevious(HttpCall value) {
        this.previous = value;
    }

    @Nullable
    public HttpCall getPrevious() {
        return previous;
    }

    public void onReset() {

    }

    public int getResponseCode() {
        return responseCode;
    }

    public SecureInfo getSecureInfo() {
        return secureInfo;
    }

    public int getLastEvent() {
        return lastEvent;
    }

    public HttpCall snapshotUpTo(int event) {
        // Copies only events below the given one, so the new attempt starts just before the event
        // that triggered it. Missing times become -1, which keeps containsKey true for them;
        // lastEvent, failure and the info objects start fresh.
        HttpCall httpCall = new HttpCall(context);

        for (int i = 0; i < event; i++) {
            Long time = eventTimes.get(i);
            if (time == null) {
                time = -1L;
            }
            httpCall.eventTimes.put(i, time);
        }

        return httpCall;
    }

    /**
     * Produces 23 values. The first is startTime, then for each event from PROXY_SELECT_START to
     * CALL_END comes its offset from startTime passed through OmgNpUtil.nonNegative, or -1 when
     * absent. CALL_START has no slot of its own.
     */
    public String toJsonTimeline(long startTime) {
        JSONArray array = new JSONArray();
        array.put(startTime);
        for (int i = HttpCall.PROXY_SELECT_START; i <= HttpCall.CALL_END; i++) {
            Long time = eventTimes.get(i);
            if (time != null) {
                array.put(OmgNpUtil.nonNegative((long) time - startTime));
            } else {
                array.put(-1L);
            }
        }
        return array.toString();
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    /**
     * True when the text before the first slash of the remote address's string form is empty; any
     * error or a missing address gives false.
     */
    public boolean hasUnresolvedRemote() {
        try {
            if (connectInfo != null && connectInfo.remoteAddress != null) {
                return TextUtils.isEmpty(connectInfo.remoteAddress.toString().split("/")[0]);
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Can only switch the flag on, never off, and returns its current value.
     */
    public boolean refreshConnectionReused() {
        try {
            if (!connectionReused && hasUnresolvedRemote()) {
                connectionReused = true;
            }
        } catch (Throwable e) {

        }
        return connectionReused;
    }

    /**
     * Kept only in source; it has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestNode {
    }

}
