/*
 * Collects the measurements of one request while it runs. A context is attached to an OkHttp
 * Request as its tag and is found again from a Call, an Interceptor Chain or a Retrofit call. Mark
 * and set methods fill it with uptime timestamps, hosts, addresses, connection data and retry
 * data. onFetchStart opens the timing by setting baseTime and onCallEnd closes it by setting
 * requestTime, so the duration getters give meaningful values only after both have run. A
 * TransCall and the current HttpCall record the two transport paths, and isTransSuccess decides
 * which of them the timing, name, byte-count and duration getters read.
 */
package com.didiglobal.rabbit.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.rabbit.bridge.CallMonitor;
import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;

/**
 * 该类包含了一次request 的所有的信息
 */
public class RequestContext {
    /**
     * Log tag passed to Logger in recordHost.
     */
    public final String tag = RequestContext.class.getSimpleName();
    /**
     * Final and built with this context so the TransCall can reach rttReporter; unlike httpCall it
     * is never replaced.
     */
    public final TransCall transCall = new TransCall(this);
    /**
     * httpCall is the one call the single-stage getters read; httpCalls is the list
     * StageUtil.buildStageArray writes one entry for each, and getHttpCallCount counts.
     */
    public HttpCall httpCall = new HttpCall(this);
    public List<HttpCall> httpCalls = new ArrayList<>();

    public String timeoutValue = "2147483647";
    /**
     * 请求相关信息
     */
    public int errorCode;
    public String netType = "unknown";

    public int resultState = 1;
    public int callType = 2;
    public String remoteHost = "";
    public String remoteName = "";

    public int getErrorCode() {
        return errorCode;
    }

    public String getNetType() {
        return netType;
    }

    public int getHttpCallCount() {
        return this.httpCalls.size();
    }

    /**
     * Null until parseServerDelay succeeds.
     */
    public Long getServerDelay() {
        return serverDelay;
    }

    public int getResultState() {
        return resultState;
    }

    public int getCallType() {
        return callType;
    }

    /**
     * Both timelines are offsets from baseTime; the trans one is used only when the TransCall
     * reached success_trans.
     */
    public String getTimingJson() {
        if (isTransSuccess()) {
            return transCall.toTimingJson(baseTime);
        } else {
            return httpCall.toJsonTimeline(baseTime);
        }
    }

    /**
     * Both ends are on SystemClock.uptimeMillis only if the time passed to onFetchStart is on that
     * clock; e.g. baseTime 1000 and requestTime 1450 give 450, and before onCallEnd requestTime is
     * 0 so the result is negative.
     */
    public long getTotalTime() {
        return requestTime - baseTime;
    }

    /**
     * The trans path when trans succeeded, otherwise the current HttpCall's request id.
     */
    public String getTransName() {
        if (isTransSuccess()) {
            return transCall.getPath();
        } else {
            return getHttpCall().getRequestId();
        }
    }

    /**
     * Runs from baseTime to the value given to setResponseTime, which the caller must supply on
     * the same clock.
     */
    public long getQueueWaitTime() {
        return responseTime - baseTime;
    }
    /**
     * Kept in a set, so a repeated address counts once in getHostSwitchCount.
     */
    public void addAddress(String address) {
        addressRecords.add(address);
    }

    @NonNull
    public HttpCall getHttpCall() {
        return this.httpCall;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    public boolean isInterrupted() {
        return this.interrupted;
    }
    public  long dispatchTime;
    public  long requestTime;
    public  long responseTime;
    public  long responseStartTime;
    public Long serverDelay = null;
    public Request request;
    public int resourceFetchType;
    public boolean canceled;
    public long baseTime;
    public long prepareTime;
    public long wallClockStart;
    public String method;
    public String transactionMetricsJson;
    public Connection connection;
    public String remoteAddr = "";
    /**
     * ========拦截器======
     */

    public EventListener eventListener;
    public final InterceptorTree tree = new InterceptorTree();

    /**
     * ======Call 地址流转记录======
     */
    public final Set<String> hostRecords = new HashSet<>();
    public final Set<String> addressRecords = new HashSet<>();

    public Request curRequest;//最初的请求
    public Boolean cronetSocketReused;
    public boolean interrupted = false;


    /**
     * 获取请求上下文
     */

    public static @Nullable
    RequestContext fromCall(@NonNull Call call) {
        // The context travels as the request's tag under the RequestContext.class key; null when
        // none was attached.
        return call.request().tag(RequestContext.class);
    }

    public static @Nullable
    RequestContext fromChain(@NonNull Interceptor.Chain chain) {
        return chain.call().request().tag(RequestContext.class);
    }
    public static @Nullable RequestContext fromRetrofitCall(@NonNull retrofit2.Call call) {
        return call.request().tag(RequestContext.class);
    }

    public static @NonNull
    RequestContext fromChainOrCreate(@NonNull Interceptor.Chain chain) {
        RequestContext context = fromChain(chain);
        // A newly created context is not attached to the request, so later fromCall or fromChain
        // lookups will not find it.
        return context != null ? context : new RequestContext();
    }

    //http切换统计，取较大的值
    public int getHostSwitchCount() {
        // Each set holds distinct entries, so the count is entries beyond the first; e.g. hosts
        // {a, b} and addresses {x} give max(1, 0) = 1, and two empty sets give -1.
        return Math.max(hostRecords.size() - 1, addressRecords.size() - 1);
    }

    public String getProtocolName() {
        // The field is read once into a local so both checks and the call use the same connection.
        Connection conn = connection;
        if (conn == null) {
            return "";
        }

        Protocol protocol = conn.protocol();
        if (protocol == null) {
            return "";
        }

        return protocol.toString();
    }

    public String getTlsVersion() {
        Connection conn = connection;
        if (conn == null) {
            return "";
        }

        Handshake handshake = conn.handshake();
        // No handshake means no TLS on this connection, reported as "".
        if (handshake == null) {
            return "";
        }

        return handshake.tlsVersion().javaName();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getWallClockStart() {
        return wallClockStart;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public @NonNull
    List<HttpCall> getHttpCalls() {
        return httpCalls;
    }

    public long getDispatchTime() {
        return dispatchTime;
    }

    public String getMethod() {
        return method;
    }

    public long getIcpReqDuration() {
        // The start is the trans connect start when trans succeeded, else responseStartTime, with
        // prepareTime as fallback when that is 0; e.g. callStart 1130 and responseTime 1100 give
        // 30, and -1 means no start was recorded.
        long callStart = 0;
        if (isTransSuccess()) {
            callStart = transCall.getConnectStart();
        } else {
            callStart = responseStartTime;
        }

        if (callStart == 0) {
            callStart = prepareTime;
        }

        return callStart == 0 ? -1 : (callStart - responseTime);
    }

    public long getIcpRespDuration() {
        // The end is the trans responseEnd when trans succeeded, else dispatchTime; 0 gives -1,
        // otherwise the span up to prepareTime, e.g. prepareTime 1400 and dispatchTime 1350 give
        // 50.
        long callEnd = 0;
        if (isTransSuccess()) {
            callEnd = transCall.getResponseEnd();
        } else {
            callEnd = dispatchTime;
        }

        return callEnd == 0 ? -1 : (prepareTime - callEnd);
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }

    public HashMap<String, Object> attributes = new HashMap<>();

    public Request getRequest() {
        return request;
    }

    public String getTimeoutValue() {
        return timeoutValue;
    }

    public void recordHost(String host) {
        Logger.logInfo(tag, "hostRecord host = " + host);
        this.hostRecords.add(host);
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setRemoteAddr(String remoteAddr) {
        // Only the first non-empty address is kept; once remoteAddr has a value, later calls
        // change nothing.
        if (this.remoteAddr.isEmpty()) {
            this.remoteAddr = remoteAddr;
        }
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void markPrepareTime() {
        this.prepareTime = SystemClock.uptimeMillis();
    }

    public void setResponseTime(long mResponseTime) {
        this.responseTime = mResponseTime;
    }

    public void markDispatchTime() {
        this.dispatchTime = SystemClock.uptimeMillis();
    }

    public void markResponseStartTime() {
        this.responseStartTime = SystemClock.uptimeMillis();
    }

    public void onCallEnd(Call call) {
        // A call can end twice, once for cancel and once for failure; a later pass is skipped
        // unless requestTime is still 0 or the call's cancel state differs from the stored one, so
        // a late cancel can still update the record.
        if (this.requestTime != 0 && call.isCanceled() == this.canceled) {    // 可以回调2次，一次cancel 一次onfailed
            return;
        }
        this.httpCall.onReset();
        // The request is taken in order of preference: one already set, then curRequest, then the
        // call's own request; method is read from it on the next lines.
        this.request = this.request != null ? this.request : (curRequest != null ? curRequest : call.request());
        // requestTime is the closing timestamp read by getTotalTime and getPrepareDuration.
        this.requestTime = SystemClock.uptimeMillis();
        this.method = this.request.method();
        // The TransCall's baseTime becomes the end of the whole call, which toTimingJson reports
        // at index 7.
        this.transCall.setBaseTime(requestTime);

        updateCanceledState(call);

        CallMonitor.onCallFinished();

        OmgNpUtil.reportSafely(call, request);
    }

    public void onCallFailed(Call call, IOException exception) {
        // The failure is stored before onCallEnd so that updateCanceledState can read its
        // message.
        this.httpCall.setFailure(exception);
        onCallEnd(call);
        rttReporter.reportFailureIfNoRtt();
    }

    public void setTimeoutValue(String timeoutValue) {
        this.timeoutValue = timeoutValue;
    }

    /**
     * time becomes baseTime, the origin of every offset and duration, so it must be on the
     * SystemClock.uptimeMillis clock that onCallEnd and the mark methods use; wallClockStart keeps
     * the matching wall-clock moment.
     */
    public void onFetchStart(Call call, long time) {
        CallMonitor.onCallStarted();
        this.baseTime = time;
        this.wallClockStart = System.currentTimeMillis();
        this.httpCall.recordCallStart(time);
        rttReporter.start(call);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * From markPrepareTime to the call end; StageUtil writes it as the cb stage.
     */
    public long getPrepareDuration() {
        return requestTime - prepareTime;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void markCanceled(@NonNull Call call) {
        this.canceled = true;
    }

    /**
     * Needs at least two values separated by a comma and a space; the delay is the second minus
     * the first after both are scaled by 1000, e.g. "1.2, 1.5" gives 1500 - 1200 = 300. A single
     * value or an unparsable number leaves serverDelay unchanged.
     */
    public void parseServerDelay(String hdrValue) {
        if (!TextUtils.isEmpty(hdrValue)) {
            String[] times = hdrValue.split(", ");
            if (times.length > 1) {
                try {
                    BigDecimal dBegin = (new BigDecimal(times[1])).multiply(new BigDecimal(1000));
                    BigDecimal dEnd = (new BigDecimal(times[0])).multiply(new BigDecimal(1000));
                    serverDelay = dBegin.subtract(dEnd).longValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
    /**
     * Keeps the highest attempt index seen, e.g. 1, 3, 2 leaves 3, and the backup flag stays true
     * once any attempt used a backup host.
     */
    public void recordAttempt(int attemptIndex, boolean isBackup) {
        this.retryPolicyAttemptCount = Math.max(this.retryPolicyAttemptCount, attemptIndex);
        this.retryPolicyUsedBackupHost = this.retryPolicyUsedBackupHost || isBackup;
    }
    public void countBodyRetry() {
        this.retryPolicyBodyRetryCount++;
    }
    public void setRetryPolicy(boolean enabled, boolean ruleMatched, boolean retryEnabled, boolean allowResumeEnabled, int matchedRuleIndex, int policyVersion, int hostBackupSwitch, boolean okhttpRetryOnConnectionFailure) {
        this.retryPolicyPolicyEnabled = enabled;
        this.retryPolicyRuleMatched = ruleMatched;
        this.retryPolicyRetryEnabled = retryEnabled;
        this.retryPolicyAllowResume = allowResumeEnabled;
        this.retryPolicyMatchedRuleIndex = matchedRuleIndex;
        this.retryPolicyVersion = policyVersion;
        this.retryPolicyHostBackupSwitch = hostBackupSwitch;
        this.retryPolicyOkHttpRetryOnConnectionFailure = okhttpRetryOnConnectionFailure;
    }
    /**
     * A canceled call whose stored failure message contains "timeout" is recorded as not canceled,
     * so StageUtil reports the timeout error instead of "isCanceled"; with no failure or no
     * message, the call's own cancel state stands.
     */
    public final void updateCanceledState(Call call) {
        this.canceled = call.isCanceled();

        if (this.canceled) {
            try {
                Throwable e = httpCall.getFailure();
                if (e != null) {
                    String msg = e.getMessage();
                    if (msg != null) {
                        this.canceled = !msg.contains("timeout");
                    }
                }
            } catch (Throwable tr) {
            }
        }

    }

    //=========TransCall  code===============
    public @NonNull
    TransCall getTransCall() {
        return transCall;
    }

    public boolean isTransSuccess() {
        return transCall.isSuccess();
    }

    public long getResponseBodyBytes() {
        // Byte counts follow the same choice as the timing: TransCall values only when trans
        // succeeded.
        return transCall.isSuccess() ? transCall.getResponseBodyFlow() : httpCall.getResponseInfo().responseBodyFlow;
    }

    public long getRequestBodyBytes() {
        return transCall.isSuccess() ? transCall.getRequestBodyFlow() : httpCall.getRequestInfo().requestBodyFlow;
    }
    /**
     * 重试策略
     */
    public boolean retryPolicyPolicyEnabled = false;
    public boolean retryPolicyRuleMatched = false;
    public boolean retryPolicyRetryEnabled = false;
    public boolean retryPolicyAllowResume = false;
    public int retryPolicyMatchedRuleIndex = -1;
    public int retryPolicyVersion = 0;
    public int retryPolicyHostBackupSwitch = 0;
    public boolean retryPolicyOkHttpRetryOnConnectionFailure = false;
    public int retryPolicyAttemptCount = 0;
    public int retryPolicyBodyRetryCount = 0;
    public boolean retryPolicyUsedBackupHost = false;

    //================rtt==========================
    public RTTReporter rttReporter = new RTTReporter();
    public boolean skip101 = false;
    //================= cronet =======================
    public boolean useCronet = false;
    public int cronetAttemptCount = 0;
    public long dnsLoadTime = 0L;

    /**
     * The Cronet timings stay at -1 until filled.
     */
    public boolean cronetFinishedInfoReceived = false;
    public long cronetDnsStartMs = -1L;
    public long cronetDnsEndMs = -1L;
    public long cronetConnectStartMs = -1L;
    public long cronetConnectEndMs = -1L;
    public long cronetSslStartMs = -1L;
    public long cronetSslEndMs = -1L;
}
