/*
 * Builds and sends one session's event logs. The constructor stores the session identifiers and
 * reads the device fields once. Every report method funnels into sendEvent. sendEvent copies those
 * fields into a LogReportParams, serialises the merged detail maps to JSON and hands the result to
 * a LogReporter2 bound to the given URL. token stays mutable and is read at each send, while brand
 * is read afresh at every send.
 */
package com.didi.greatwall.frame.report;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

public class GreatWallLogReport {

    public final Context context;
    public final LogReporter2 logReporter;
    public final String greatId;
    public final String appId;

    public String token;
    public String model;
    public String clientOS;
    public String appVersion;
    public String userAgent;
    public String ddfp;

    public GreatWallLogReport(Context context, String token, String greatId, String appId, String url) {
        this.context = context;
        this.token = token;
        this.greatId = greatId;
        this.appId = appId;
        logReporter = new LogReporter2(url);
        logReporter.setReportMode(url, false);

        //设备信息初始化
        try {
            // 设备型号
            model = WsgSecInfo.c0();
            clientOS = "Android " + WsgSecInfo.l0(context);
            appVersion = WsgSecInfo.q(context);
            // Produces "Android/<a> <b>/<appVersion>", where a is the same value used in clientOS
            // and b is the result of the n0 call.
            userAgent = String.format("Android/%s %s/%s", WsgSecInfo.l0(context),
                    WsgSecInfo.n0(context), appVersion);
            ddfp = SystemUtil.getIMEI(context);

        } catch (Exception e) {
            // The exception is only printed, so a failed read leaves that field and those after it
            // null and construction still completes. Events then carry those nulls.
            e.printStackTrace();
        }
    }

    public void reportEvent(String eventId) {
        // A null detail with no extras ends up as the JSON "{}" in sendEvent.
        reportEventWithDetail(eventId, null);
    }

    public void reportEventWithDetail(String eventId, Map<String, Object> eventDetail) {
        sendEvent(eventId, eventDetail, null);
    }

    public void sendEvent(String eventId, Map<String, Object> eventDetail, Map<String, Object> extInfo) {
        LogReportParams logReportParams = new LogReportParams();
        logReportParams.greatId = greatId;
        logReportParams.token = token;
        logReportParams.eventId = eventId;
        logReportParams.sdkVersion = "2.0.8.39";
        logReportParams.clientOS = clientOS;
        logReportParams.appVersion = appVersion;
        logReportParams.model = model;
        logReportParams.userAgent = userAgent;
        logReportParams.ddfp = ddfp;
        logReportParams.brand = WsgSecInfo.t();
        Map<String, Object> detail = eventDetail;
        // A new map is built only when extInfo has entries. Extras are copied after the detail, so
        // they win on duplicate keys. For example, detail {code:1} and extras {code:2, x:3} give
        // {code:2, x:3}. The caller's maps are left unchanged, and with no extras eventDetail is
        // used as is.
        if (extInfo != null && !extInfo.isEmpty()) {
            detail = new HashMap<>();
            if (eventDetail != null) {
                detail.putAll(eventDetail);
            }
            detail.putAll(extInfo);
        }
        if (detail != null) {
            // With both maps null, the "{}" branch below is taken instead of serialising null.
            logReportParams.eventDetail = GsonUtils.toJson(detail);
        } else {
            logReportParams.eventDetail = "{}";
        }

        if (logReporter != null) {
            logReporter.report(logReportParams);
        }
    }

    //上报事件(code)
    public void reportEventWithCode(String eventId, int code) {
        // The int is boxed under the key "code", so a code of 3 is serialised as {"code":3}.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        reportEventWithDetail(eventId, map);
    }
}
