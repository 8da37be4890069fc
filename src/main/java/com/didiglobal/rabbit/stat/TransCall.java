/*
 * Records timestamps, outcome and byte counts of one request sent over the trans channel, kept
 * next to the HTTP attempts in the owning RequestContext. The mark methods store
 * SystemClock.uptimeMillis values, and 0 means a step was never marked. Each duration getter picks
 * the best pair of recorded timestamps, falls back to callEnd or responseEnd when one end is
 * missing, and returns -1 when nothing usable exists. The owner reads isSuccess to choose between
 * this record and its HttpCall, while StageUtil and toTimingJson turn the values into JSON. Two of
 * the setters also feed the owner's rttReporter.
 */
package com.didiglobal.rabbit.stat;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TransCall {
    /**
     * Only success_trans makes isSuccess true; only failed_trans makes isFailed true and adds a
     * trans entry in StageUtil.buildStageArray.
     */
    public enum TransState {
        none_trans(-1),
        without_trans(0),
        success_trans(1),
        failed_trans(2);

        private TransState(int mValue) {
            _value = mValue;
        }

        public int value() {
            return _value;
        }

        private final int _value;
    }

    public enum TransDGCode {
        TransNone(-1),
        TransReqDGRCodeOK(0),    ///< 正常
        TransReqDGRCodePushNotConnected(1),    ///< 推送通道未连接
        TransReqDGRCodeUseTransFalse(2),    ///< Request未标记使用Trans
        TransReqDGRCodeTransError(3),    ///< Trans返回的Code不为0
        TransReqDGRCodeServerNotSupport(4),    ///< 服务器未下发配置或标记不支持使用推送
        TransReqDGRCodeSetDisable(5),    ///< 推送通道被标记为不可用
        TransReqDGRCodeDecodeError(6),    ///< 请求或者返回协议化错误
        TransReqDGRCodeServerError(7),    ///< 服务器未返回结果
        TransReqDGRCodeWaitTimeout(8),    ///< 等待请求返回超时
        TransReqDGRCodeDataTooLarge(9),    ///< 发送或者接收超过限制的数据长度
        TransReqDGRCodePushNotInit(10),    ///< 推送通道未初始化
        TransReqDGRCodeServerLimit(11),    ///< 服务器返回的限制
        // MSG 相关
        TransReqDGCodeFromWebSocket(12),
        TransReqDGCodeFromHookUrlConn(13),
        TransReqDGCodeHandleMsgRspError(14),
        TransReqDGRCodeWaitInterrupted(15),
        TransReqDGRCodeSendRequestError(16),
        TransReqDGRCodeCreateChainError(17),
        TransReqDGRCodeChainProceedError(18),
        TransReqDGRCodeNeedRedirect(19),
        TransReqDGRCodeCallCanceled(20),
        TransReqDGRCodePushDisconnect(21);

        private TransDGCode(int mValue) {
            _value = mValue;
        }

        public int value() {
            return _value;
        }

        private final int _value;
    }

    /**
     * Set by RequestContext.onCallEnd to the end time of the whole call, not to its start.
     */
    public long baseTime;

    /**
     * Every timestamp field below holds an uptimeMillis reading and is 0 until marked.
     */
    public long connectStart;
    public long connectEnd;

    public long requestStart;
    public long requestEnd;

    public long callEnd;
    public long responseBodyEnd;
    public long tlsStart;
    public long tlsEnd;

    public byte[] body;

    public int attemptCount;
    public String path;

    public TransState transState = TransState.none_trans;
    public TransDGCode dgCode = TransDGCode.TransNone;
    public final List<Throwable> errors = new ArrayList<>();

    /**
     * The owner, whose rttReporter receives the trans RTT and the timeout failure.
     */
    public RequestContext requestContext;
    public long responseStart;
    public long responseEnd;
    public long responseBodyFlow;

    public long requestBodyFlow;

    public TransCall(RequestContext req) {
        requestContext = req;
    }

    public void markResponseBodyEnd() {
        this.responseBodyEnd = SystemClock.uptimeMillis();
    }

    public void setRequestBodyFlow(long requestBodyFlow) {
        this.requestBodyFlow = requestBodyFlow;
    }

    public void markTlsStart() {
        this.tlsStart = SystemClock.uptimeMillis();
    }

    public void markConnectEnd() {
        this.connectEnd = SystemClock.uptimeMillis();
    }

    public void setResponseBodyFlow(long responseBodyFlow) {
        this.responseBodyFlow = responseBodyFlow;
    }

    /**
     * Passes connectEnd and requestEnd to the RTT report, so markConnectEnd and markRequestEnd
     * must run first or 0 is reported for them.
     */
    public void markResponseStart() {
        this.responseStart = SystemClock.uptimeMillis();
        requestContext.rttReporter.reportTransRtt(connectEnd, requestEnd);
    }

    public void markTlsEnd() {
        this.tlsEnd = SystemClock.uptimeMillis();
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void markRequestEnd() {
        this.requestEnd = SystemClock.uptimeMillis();
    }

    public void markRequestStart() {
        this.requestStart = SystemClock.uptimeMillis();
    }

    /**
     * A wait timeout is also reported as an RTT failure.
     */
    public void setDgCode(TransDGCode code) {
        this.dgCode = code;
        if (code == TransDGCode.TransReqDGRCodeWaitTimeout) {
            requestContext.rttReporter.reportFailure();
        }
    }

    public void setTransState(TransState state) {
        this.transState = state;
    }

    public long getSendDuration() {
        return requestEnd - requestStart;
    }

    /**
     * Uses responseStart when present, e.g. 200 and 260 give 60; without it, measures from
     * callEnd; -1 when responseEnd is missing or neither start is set.
     */
    public long getResponseDuration() {
        long response = responseStart;
        long end = responseEnd;
        if (response != 0 && end != 0) {
            return end - response;
        } else if (end != 0 && callEnd != 0) {
            return end - callEnd;
        }
        return -1;
    }

    /**
     * E.g. requestEnd 150 and responseStart 200 give 50; a response with no recorded request end
     * gives 0; a request end without a response measures to callEnd, which is negative if callEnd
     * was never marked; nothing recorded gives -1.
     */
    public long getResponseWait() {
        long requestEnd = this.requestEnd;
        long responseStart = this.responseStart;

        if (requestEnd != 0 && responseStart != 0) {
            return responseStart - requestEnd;
        } else if (requestEnd == 0 && responseStart != 0) {
            return 0;
        } else if (requestEnd != 0) {
            return callEnd - requestEnd;
        }

        return -1;
    }

    public boolean isSuccess() {
        return this.transState == TransState.success_trans;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public long getConnectStart() {
        return connectStart;
    }

    /**
     * connectEnd minus connectStart, or responseEnd minus connectStart when the connect end is
     * missing; -1 without a start.
     */
    public long getConnectDuration() {
        long start = connectStart;
        long end = connectEnd;
        if (end != 0 && start != 0) {
            return end - start;
        } else if (start != 0) {
            return responseEnd - start;
        }

        return -1;
    }

    public long getRequestBodyFlow() {
        return requestBodyFlow;
    }

    public long getTlsStart() {
        return tlsStart;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    /**
     * The send end falls back to responseStart, so connectEnd 100 with requestEnd 0 and
     * responseStart 180 gives 80; with no send time it measures to callEnd, and without connectEnd
     * it returns -1.
     */
    public long getRequestDuration() {
        long connect = this.connectEnd;
        long send = this.requestEnd;
        long response = this.responseStart;

        if (send == 0 && response != 0) {
            send = response;
        }

        if (connect != 0 && send != 0) {
            return send - connect;
        } else if (connect != 0) {
            return callEnd - connect;
        }

        return -1;
    }

    public long getResponseBodyFlow() {
        return responseBodyFlow;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public long getTlsEnd() {
        return tlsEnd;
    }

    public byte[] getBody() {
        return body;
    }

    public List<Throwable> getErrors() {
        return errors;
    }

    /**
     * Index 0 is the owner's absolute baseTime and indexes 1 to 7 are offsets from it passed
     * through OmgNpUtil.nonNegative; readers depend on these fixed positions, where tlsStart comes
     * before requestStart and tlsEnd after it, and index 7 uses this object's own baseTime, the
     * call end.
     */
    public String toTimingJson(long rabbitBaseTime) {
        long mBaseTime = baseTime;
        JSONArray array = new JSONArray();
        array.put(rabbitBaseTime);													// 0
        array.put(OmgNpUtil.nonNegative(connectEnd - rabbitBaseTime));	// 1
        array.put(OmgNpUtil.nonNegative(tlsStart - rabbitBaseTime));		// 2
        array.put(OmgNpUtil.nonNegative(requestStart - rabbitBaseTime));	// 3
        array.put(OmgNpUtil.nonNegative(tlsEnd - rabbitBaseTime));			// 4
        array.put(OmgNpUtil.nonNegative(requestEnd - rabbitBaseTime));	// 5
        array.put(OmgNpUtil.nonNegative(responseStart - rabbitBaseTime));	// 6
        array.put(OmgNpUtil.nonNegative(mBaseTime - rabbitBaseTime));		// 7

        return array.toString();
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public String getPath() {
        return path;
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public TransDGCode getDgCode() {
        return dgCode;
    }

    public TransState getTransState() {
        return transState;
    }

    public boolean isFailed() {
        return this.transState == TransState.failed_trans;
    }

    /**
     * Null is ignored, so only real throwables enter the list through this method.
     */
    public void addError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        this.errors.add(throwable);
    }

    public void setBaseTime(long time) {
        this.baseTime = time;
    }

    public void markResponseEnd() {
        this.responseEnd = SystemClock.uptimeMillis();
    }

    public void markConnectStart() {
        this.connectStart = SystemClock.uptimeMillis();
    }

    public void markCallEnd() {
        this.callEnd = SystemClock.uptimeMillis();
    }

}
