/*
 * Turns the state kept for one finished call into a flat map of report fields and passes a copy to
 * the sender from Rabbit's config. report pulls the RequestContext attached to the call, then
 * reads its HttpCall, its TransCall and the interceptor tree. Most fields are gathered inside one
 * try block, so a failure midway is tracked as a separate scene event and the fields put so far
 * are still sent. Connection details come from the HttpCall only when the trans path did not
 * succeed, and reportSafely wraps report so nothing it throws reaches the caller.
 */
package com.didiglobal.rabbit.stat;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.cronet.CronetNetworkError;
import com.didiglobal.rabbit.huc.Hook;
import com.didiglobal.rabbit.util.OmgUtil;
import com.didiglobal.teemo.Result;
import com.didiglobal.teemo.WeakNet;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Protocol;
import okhttp3.Request;

class OmgNpUtil {

    public OmgNpUtil() {}

    /**
     * Clamps below zero to zero: -5 gives 0, 7 gives 7.
     */
    public static long nonNegative(long number) {
        if (number < 0) {
            return 0;
        }
        return number;
    }


    /**
     * Descends at most ten cause links and returns the deepest one reached; e.g. a wrapper around
     * an IOException around a SocketTimeoutException yields the SocketTimeoutException. A null
     * argument throws inside the try and is replaced by an IOException, and a final Throwable that
     * is not an Exception is wrapped in one.
     */
    public static Exception unwrapException(Throwable t) {
        try {
            // 最多向下展开10层cause
            for (int i = 1; i <= 10; i++) {
                if (t.getCause() == null) {
                    break;
                }
                t = t.getCause();
            }
        } catch (Throwable ex) {
            t = new IOException("错误请求上报不应该走到这里！！！");
        }
        return t instanceof Exception ? (Exception) t : new IOException(t);
    }


    public static void report(Call call, Request request) {
        RequestContext requestContext = RequestContext.fromCall(call);
        // Nothing is sent when either the context or the request is missing.
        if (requestContext == null || request == null) return;
        HttpCall httpCall = requestContext.httpCall;
        TransCall transCall = requestContext.getTransCall();
        boolean transSuccess = requestContext.isTransSuccess();

        Map<String, Object> omgData = new HashMap<>();

        String urlOfReq = request.url().url().toString();
        omgData.put("url", urlOfReq);


        String reqContentType = request.header("Content-Type");
        if (TextUtils.isEmpty(reqContentType)) {
            reqContentType = request.header("Content-Type");
        }
        omgData.put("req_content_type", reqContentType);

        String resContenetType = requestContext.getNetType();
        omgData.put("res_content_type", resContenetType);

        int startAppState = requestContext.getResultState();
        int startAppStateRepair = requestContext.getCallType();

        omgData.put("startAppState", startAppState);
        omgData.put("startAppStateRepair", startAppStateRepair);


        new StringBuilder().append("url = ").append(request.url())
                .append("\r\nreq_content_type = ").append(reqContentType)
                .append("\r\nres_content_type = ").append(requestContext.getNetType())
                .append("\r\nstartAppState = ").append(requestContext.getResultState());

        // Anything thrown from here on skips the remaining fields but still reaches the send at
        // the end.
        try {
            omgData.putAll(requestContext.getAttributes());
            int errCode = requestContext.getErrorCode();           //http响应码
            omgData.put("stateCode", errCode);
            omgData.put("up", requestContext.getRequestBodyBytes()); // 上行包大小
            omgData.put("down", requestContext.getResponseBodyBytes());// 下行包大小
            omgData.put("traceid", requestContext.getTransName()); //traceid
            omgData.put("method", requestContext.getMethod());              //请求方式
            omgData.put("time", requestContext.getTotalTime());     //请求时间
            omgData.put("waitTime", requestContext.getQueueWaitTime());

            omgData.put("reuseCon", httpCall.getConnectInfo().connReused ? 1 : 0);  //是否复用连接(ip)

            //trans成功时连接状态码固定为22
            omgData.put("conState", transSuccess ? 22 : httpCall.getLastEvent());

            IOException exception = httpCall.getFailure();
            // Cancellation takes precedence and gives -999; a failure counts as -1 only when the
            // trans path did not succeed, so a stored exception after a trans success still
            // reports 0.
            if (requestContext.isCanceled()) {
                omgData.put("errorCode", -999); //是否有错误
            } else if (!requestContext.isTransSuccess() && exception != null) {
                omgData.put("errorCode", -1); //是否有错误
                if(requestContext.useCronet){
                    // Only the Cronet path maps the exception to a numeric code, and the key is
                    // left out when the resolver returns null.
                    Integer cronetCompleteCode =  CronetNetworkError.INSTANCE.resolveNetErrorCode(exception);
                    if(cronetCompleteCode != null){
                        omgData.put("underlyingErrorCode", cronetCompleteCode);
                    }
                }
                omgData.put("e", unwrapException(exception));   //错误信息
            } else {
                omgData.put("errorCode", 0);
            }
            StringBuilder coreLibLinks = new StringBuilder();
            StringBuilder channel = new StringBuilder();

            // channel gets the Trans+ prefix for failed, successful and none trans states,
            // coreLibLinks only for failed and successful ones; e.g. none_trans over OkHttp gives
            // coreLibLinks OKHttp and channel Trans+OKHttp.
            if (TransCall.TransState.failed_trans == transCall.getTransState() || TransCall.TransState.success_trans == transCall.getTransState()) {
                coreLibLinks.append("Trans+");
                channel.append("Trans+");
            }
            if (TransCall.TransState.none_trans == transCall.getTransState()) {
                channel.append("Trans+");
            }

            RequestOuterInfo requestOuterInfo = request.tag(RequestOuterInfo.class);
            // The request tag takes priority over useCronet when both are set.
            if (requestOuterInfo != null && requestOuterInfo.isFromDiDiHttp()) {
                omgData.put("didihttp_rabbit", true);
                coreLibLinks.append("DiDiHttp");
                channel.append("DiDiHttp");
            } else if (requestContext.useCronet) {
                coreLibLinks.append("Cronet");
                channel.append("Cronet");
            } else {
                coreLibLinks.append("OKHttp");
                channel.append("OKHttp");
            }

            omgData.put("coreLibLinks", coreLibLinks.toString());
            String channelString = channel.toString();
            omgData.put("channel", channelString.equals("Trans+") ? "Trans" : channelString);

            // After a trans success httpdns is fixed at 0 and the proto, pxy, ip and tls fields
            // are not written.
            if (transSuccess) {
                omgData.put("httpdns", 0);
                omgData.put("transAckMs", transCall.getSendDuration());
            } else {
                // On the non-trans path httpdns comes from refreshConnectionReused and
                // real_httpdns from hasUnresolvedRemote, each as 1 or 0.
                omgData.put("httpdns", httpCall.refreshConnectionReused() ? 1 : 0);
                omgData.put("real_httpdns", httpCall.hasUnresolvedRemote() ? 1 : 0);

                Protocol protocol = httpCall.getConnectInfo().protocol;
                if (protocol != null) {
                    // QUIC from Cronet is reported as h3; other protocols use Protocol's string
                    // form.
                    if (requestContext.useCronet && Protocol.QUIC == protocol) {
                        omgData.put("proto", "h3");
                    } else {
                        omgData.put("proto", protocol.toString());
                    }
                } else {
                    // With no protocol on the connection info, falls back to the context's
                    // protocol name, else the integer -1, so the proto value is either a String or
                    // an Integer.
                    String cronetFallbackProtocol = requestContext.getProtocolName();
                    if (!TextUtils.isEmpty(cronetFallbackProtocol)) {
                        omgData.put("proto", cronetFallbackProtocol);
                    } else {
                        omgData.put("proto", -1);
                    }
                }
                Proxy proxy = httpCall.getConnectInfo().proxy;
                // Direct connections leave pxy out.
                if (proxy != null && proxy.type() != Proxy.Type.DIRECT) {           //是否使用代理
                    omgData.put("pxy", "" + proxy);
                }
                InetAddress remoteAddress = httpCall.getConnectInfo().remoteAddress;
                if (remoteAddress != null) {
                    omgData.put("ip", "" + remoteAddress.getHostAddress());
                }
            }

            omgData.put("conTimeStamp", requestContext.getTimingJson());
            omgData.put("redirectNum", requestContext.getHostSwitchCount());
            omgData.put("retryHDns", requestContext.isInterrupted());
            omgData.put("retry", requestContext.getHttpCallCount());
            // Missing states are written as the text null rather than omitted.
            omgData.put("llstate", transCall.getTransState() == null ? "null" : transCall.getTransState().value());
            omgData.put("transDGCode", transCall.getDgCode() != null ? transCall.getDgCode().value() : "null");
            // Reading the cost string also fixes the tree's cached node list, so later changes to
            // the tree are not reflected in it.
            String costInfo = requestContext.tree.getCostInfo();
            if (!TextUtils.isEmpty(costInfo)) {
                omgData.put("icpCost", costInfo);
            }

            omgData.put("respBodyCode", requestContext.getTimeoutValue());
            // Offset of the call start from Rabbit.AppLaunchTime; e.g. a start of 1500 against a
            // launch time of 1000 gives 500.
            omgData.put("diffAppLaunch", requestContext.getWallClockStart() - Rabbit.AppLaunchTime);
            // getRemoteAddr must not return null here, or the NullPointerException ends field
            // collection at this point.
            if (!requestContext.getRemoteAddr().isEmpty()) {
                omgData.put("callid", requestContext.getRemoteAddr());
            }
            omgData.put("call_start_ts", requestContext.getWallClockStart());

            omgData.put("stage_cost", StageUtil.buildStageJson(requestContext));
            omgData.put("history_stage_cost", StageUtil.buildStageArray(requestContext));

            WeakNet weakNet = WeakNet.INSTANCE;
            // Network quality fields appear only while WeakNet reports itself open.
            if (weakNet.isOpen()) {
                Result ntetResult = weakNet.result();
                omgData.put("net_quality_state", ntetResult.getType().name());
                omgData.put("net_quality_from", ntetResult.getFrom());
            }
            if (!transSuccess) {
                // Prefers the TLS version on the connection info and falls back to the one in the
                // context when that is empty.
                if (TextUtils.isEmpty(requestContext.httpCall.getConnectInfo().tlsVersion)) {
                    omgData.put("tls", requestContext.getTlsVersion());
                } else {
                    omgData.put("tls", requestContext.httpCall.getConnectInfo().tlsVersion);

                }
            }

            String netLibSource = request.header("net-lib-source");
            Uri uri = Uri.parse(request.url().toString());
            String url = uri.getHost() + uri.getPath();

            new StringBuilder().append("netLibSource ").append(netLibSource)
                    .append("\r\nurl = ").append(url)
                    .append("\r\n proto = ").append(omgData.get("proto"))
                    .append("\r\n tls = ").append(omgData.get("tls"));
            // A hook tag overrides the net-lib-source header; with neither, netLib becomes
            // netLib-third.
            if (Hook.hasHookTag(request)) {
                netLibSource = "SystemNetLib";
            }
            omgData.put("netLib", TextUtils.isEmpty(netLibSource) ? "netLib-third" : netLibSource);


            //bigData
            omgData.put("useCronet", requestContext.useCronet ? "1" : "0");

            String bigData = requestContext.transactionMetricsJson;
            // Cronet extra info is attached only when the context holds a non-empty metrics
            // string.
            if (!TextUtils.isEmpty(bigData)) {
                omgData.put("cronetExtInfo", bigData);
            }

            omgData.put("resourceFetchType", requestContext.resourceFetchType);
            omgData.put("cronetAttemptCount", requestContext.cronetAttemptCount);
            omgData.put("retryPolicyPolicyEnabled", requestContext.retryPolicyPolicyEnabled ? 1 : 0);
            omgData.put("retryPolicyRuleMatched", requestContext.retryPolicyRuleMatched ? 1 : 0);
            omgData.put("retryPolicyRetryEnabled", requestContext.retryPolicyRetryEnabled ? 1 : 0);
            omgData.put("retryPolicyAllowResume", requestContext.retryPolicyAllowResume ? 1 : 0);
            omgData.put("retryPolicyMatchedRuleIndex", requestContext.retryPolicyMatchedRuleIndex);
            omgData.put("retryPolicyVersion", requestContext.retryPolicyVersion);
            omgData.put("retryPolicyHostBackupSwitch", requestContext.retryPolicyHostBackupSwitch);
            omgData.put("retryPolicyOkHttpRetryOnConnectionFailure", requestContext.retryPolicyOkHttpRetryOnConnectionFailure ? 1 : 0);
            omgData.put("retryPolicyAttemptCount", requestContext.retryPolicyAttemptCount);
            omgData.put("retryPolicyBodyRetryCount", requestContext.retryPolicyBodyRetryCount);
            omgData.put("retryPolicyUsedBackupHost", requestContext.retryPolicyUsedBackupHost ? 1 : 0);
            // 1 only when a rule matched with retry enabled on the OkHttp path and the OkHttp
            // retry-on-connection-failure setting is also on; any false term gives 0.
            omgData.put(
                    "retryPolicyOkHttpOverlapRisk",
                    (requestContext.retryPolicyRuleMatched
                            && requestContext.retryPolicyRetryEnabled
                            && !requestContext.useCronet
                            && requestContext.retryPolicyOkHttpRetryOnConnectionFailure) ? 1 : 0
            );
        } catch (Throwable e) {
            // Failures while filling the map are tracked as their own event with the stack trace
            // and do not stop the send below.
            Map<String, Object> exceInfo = new HashMap<>();  //埋点
            exceInfo.put("scene", "omg_util_catch");
            exceInfo.put("scene_info", Log.getStackTraceString(e));
            new OmgUtil().trackEvent("tech_rabbit_scene_info", exceInfo);
        }

        // The sender gets a new HashMap copy, not omgData itself.
        Rabbit.instance.getConfig().getOmegaSender().send(new HashMap<>(omgData));
    }


    /**
     * Swallows anything thrown by report, including from context lookup or sending, and prints the
     * stack trace instead.
     */
    public static void reportSafely(Call call, Request request) {
        try {
            report(call, request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
