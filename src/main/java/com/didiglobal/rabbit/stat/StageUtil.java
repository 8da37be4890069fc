/*
 * Builds timing reports for one request as JSON text from a RequestContext. buildStageArray makes
 * one object per attempt: a failed trans attempt of type 0 first, then one object of type 1 for
 * each HttpCall. buildStageJson makes a single summary object. Both use the fill helpers to write
 * stage durations under the short key constants, then call removeNegativeValues before adding the
 * error, ip and hd fields. A server delay, when present, is subtracted from one duration and also
 * reported on its own under "server".
 */
package com.didiglobal.rabbit.stat;

import com.didiglobal.rabbit.Rabbit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StageUtil {

    public static final String KEY_TYPE = "type";
    public static final String KEY_IP = "ip";
    public static final String KEY_ERROR = "error";
    public static final String KEY_HD = "hd";
    public static final String KEY_QUEUE_WAIT = "q_wait";
    public static final String KEY_ICP_REQ = "icp_req";
    public static final String KEY_ICP_RESP = "icp_resp";
    public static final String KEY_NET_ICP_REQ = "net_icp_req";
    public static final String KEY_NET_ICP_RESP = "net_icp_resp";
    public static final String KEY_REQ = "req";
    public static final String KEY_RESP = "resp";
    public static final String KEY_DNS = "dns";
    public static final String KEY_PROXY = "proxy";
    public static final String KEY_CONN = "conn";
    public static final String KEY_TLS = "tls";
    public static final String KEY_RESP_WAIT = "resp_wait";
    public static final String KEY_CB = "cb";
    public static final String KEY_ALL = "all";

    public StageUtil() {}

    /**
     * Loops over a snapshot of the key names taken before any removal, so deleting keys inside the
     * loop does not skip entries. Only negative Integer or Long values are dropped; strings,
     * doubles and non-negative numbers stay. Callers put fields in first, because org.json's
     * names() returns null for an empty object.
     */
    public static void removeNegativeValues(JSONObject jsonObject) throws JSONException {
        JSONArray names = jsonObject.names();
        for (int i = 0; i < names.length(); i++) {
            String key = (String) names.get(i);
            Object val = jsonObject.get(key);
            if (val != null) {
                if (val instanceof Integer) {
                    if ((Integer) val < 0) {
                        jsonObject.remove(key);
                    }
                }
                if (val instanceof Long) {
                    if ((Long) val < 0) {
                        jsonObject.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Writes the network stage durations of one HttpCall. computeConnectTimes supplies both conn
     * (index 0) and tls (index 1).
     */
    public static void fillHttpCallFields(HttpCall call, JSONObject j, Long serverDelay) throws JSONException {
        j.put(KEY_PROXY, call.computeProxyDuration());
        j.put(KEY_DNS, call.computeDnsDuration());
        long[] connectTimes = call.computeConnectTimes();
        j.put(KEY_CONN, connectTimes[0]);
        j.put(KEY_TLS, connectTimes[1]);
        j.put(KEY_NET_ICP_REQ, call.computeConnectionDuration());
        j.put(KEY_REQ, call.computeRequestDuration());
        // Server time is taken out of the secure-phase duration, e.g. 120 with a server delay of
        // 30 gives resp_wait 90 and server 30.
        long respWait = call.computeSecureDuration();
        if (serverDelay != null) {
            respWait -= serverDelay;
            j.put("server", serverDelay);
        }
        j.put(KEY_RESP_WAIT, respWait);
        long response = call.computeResponseDuration();
        j.put(KEY_RESP, response);
        // The body duration is derived from the response duration just computed, so that call must
        // come first.
        j.put(KEY_NET_ICP_RESP, call.computeBodyDuration(response));
    }

    /**
     * Writes the trans-channel stage durations; here the server delay is subtracted from the
     * request duration instead, e.g. 200 - 50 gives req 150.
     */
    public static void fillTransCallFields(TransCall call, JSONObject j, Long serverDelay) throws JSONException {
        j.put(KEY_NET_ICP_REQ, call.getConnectDuration());
        long requestDuration = call.getRequestDuration();
        if (serverDelay != null) {
            j.put(KEY_REQ, requestDuration - serverDelay);
            j.put("server", serverDelay);
        } else {
            j.put(KEY_REQ, requestDuration);
        }
        j.put(KEY_RESP, call.getResponseWait());
        j.put(KEY_NET_ICP_RESP, call.getResponseDuration());
    }

    /**
     * Returns an empty string when the call has no failure. Otherwise it returns the unwrapped
     * exception's class name, or for a socket timeout a shortened toString.
     */
    public static String getErrorMessage(HttpCall call) {
        String errorMsg = "";
        IOException e = call.getFailure();

        if (e != null) {
            Exception error = OmgNpUtil.unwrapException(e);
            if (error instanceof SocketTimeoutException) {
                try {
                    String errorString = error.toString();
                    // Keeps the text before the first "from", then "after" and the text following
                    // the first "after", e.g. "x from a after 5ms" becomes "x after 5ms". Both
                    // words must be present or the split indexes would fail.
                    if (errorString.contains("from") && errorString.contains("after")) {
                        errorString = errorString.split("from")[0] + "after" + errorString.split("after")[1];
                        errorMsg = errorString;
                    } else {
                        errorMsg = error.getClass().getName();
                    }
                } catch (Throwable throwable) {
                    // Any error while formatting still yields a message, made from a fixed prefix
                    // and the throwable.
                    errorMsg = "错了：" + throwable;
                }
            } else {
                errorMsg = error.getClass().getName();
            }
        }

        return errorMsg;
    }


    /**
     * Returns a JSON array string and always returns the entries built so far, because every
     * throwable is caught and printed.
     */
    public static String buildStageArray(RequestContext requestContext) {
        JSONArray jsonArray = new JSONArray();
        try {
            TransCall transCall = requestContext.getTransCall();

            // A trans attempt adds an entry only when it failed. Its ip comes from the configured
            // trans info, not from a socket.
            if (transCall.getTransState() == TransCall.TransState.failed_trans) {
                JSONObject j = new JSONObject();
                j.put(KEY_TYPE, 0);
                fillTransCallFields(transCall, j, requestContext.getServerDelay());
                removeNegativeValues(j);
                j.put(KEY_ERROR, "DGCode=" + transCall.getDgCode());
                j.put(KEY_IP, Rabbit.instance.getConfig().getTransInfo().getIp());
                jsonArray.put(j);
            }


            // for http
            List<HttpCall> calls = requestContext.getHttpCalls();
            // One entry per HttpCall, in list order. Negatives are stripped before error, ip and
            // hd are added.
            for (int i = 0; i < calls.size(); i++) {
                JSONObject j = new JSONObject();
                j.put(KEY_TYPE, 1);
                HttpCall call = calls.get(i);
                fillHttpCallFields(call, j, requestContext.getServerDelay());
                removeNegativeValues(j);
                IOException e = call.getFailure();
                if (e != null) {
                    j.put(KEY_ERROR, getErrorMessage(call));
                }
                InetAddress address = call.getConnectInfo().remoteAddress;
                // The ip is omitted when no remote address was recorded for the call.
                if (address != null) {
                    j.put(KEY_IP, address.getHostAddress());
                }
                boolean isHD = call.refreshConnectionReused();
                j.put(KEY_HD, isHD ? 1 : 0);

                jsonArray.put(j);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Summary type is 0 when the trans channel succeeded and 1 otherwise. Only the matching
     * channel's stage fields are written.
     */
    public static String buildStageJson(RequestContext requestContext) {
        JSONObject j = new JSONObject();
        try {
            boolean isTransSuccess = requestContext.isTransSuccess();
            j.put(KEY_TYPE, isTransSuccess ? 0 : 1);
            j.put(KEY_QUEUE_WAIT, requestContext.getQueueWaitTime());
            j.put(KEY_ICP_REQ, requestContext.getIcpReqDuration());

            HttpCall call = requestContext.getHttpCall();
            if (isTransSuccess) {
                fillTransCallFields(requestContext.getTransCall(), j, requestContext.getServerDelay());
            } else {
                fillHttpCallFields(call, j, requestContext.getServerDelay());
            }
            j.put(KEY_ICP_RESP, requestContext.getIcpRespDuration());
            j.put(KEY_CB, requestContext.getPrepareDuration());
            j.put(KEY_ALL, requestContext.getTotalTime());
            // Runs after every numeric field is set, so each negative duration, including queue
            // wait and total, is dropped from the summary.
            removeNegativeValues(j);
            // Cancellation takes priority over any failure. A failed trans whose HttpCall has no
            // failure is still reported as "success".
            if (requestContext.isCanceled()) {
                j.put(KEY_ERROR, "isCanceled");
            } else {
                if (!requestContext.isTransSuccess() && call.getFailure() != null) { // http failed
                    j.put(KEY_ERROR, getErrorMessage(call));
                } else {
                    j.put(KEY_ERROR, "success");
                }
            }
            // Mirrors the stage fields: the trans channel uses the configured ip and has no hd
            // flag, while the HTTP path reports the remote address and whether the connection was
            // reused.
            if (isTransSuccess) {
                j.put(KEY_IP, Rabbit.instance.getConfig().getTransInfo().getIp());
            } else {
                InetAddress address = call.getConnectInfo().remoteAddress;
                if (address != null) {
                    j.put(KEY_IP, address.getHostAddress());
                }
                boolean isHD = call.refreshConnectionReused();
                j.put(KEY_HD, isHD ? 1 : 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return j.toString();
    }

}
