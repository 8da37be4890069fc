/*
 * Builds event log records that carry fixed caller identifiers and device details, and posts them
 * through a LogReporter2 bound to the given URL. The constructor gathers the device fields once.
 * Each report method then builds a fresh record in createParams, adds the network type, the event
 * detail JSON and an extra string merged with the constructor's data, and hands it to send.
 * reportEvent and reportCode go through reportWithParams into reportMapEvent, while
 * reportJsonEvent takes the same steps for org.json objects. Only the session id can change, so
 * setSessionId affects only records created after the call.
 */
package com.didichuxing.diface.gauze.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.SystemUtils;
import com.didichuxing.foundation.util.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiFaceGauzeLogReport {

    private final Context context;
    private String sessionId;
    private final String bizCode;
    private final String token;
    private final String data;
    private final LogReporter2 logReporter;


    public DiFaceGauzeLogReport(Context context, String bizCode, String token, String sessionId,
                                String data, final String url) {
        // Keeping the application context rather than the caller's avoids holding onto a
        // short-lived context for as long as this reporter lives.
        this.context = context.getApplicationContext();
        this.bizCode = bizCode;
        this.token = token;
        this.sessionId = sessionId;
        this.data = data;
        logReporter = new LogReporter2(url);
        cpu = SystemUtils.getCpuInfo();
        // Fields are filled in order, so if one lookup throws, that field and every later one in
        // this block stay null, and all later reports carry those nulls.
        try {
            // 生成今后经常使用的几个字段的值
            model = SystemUtil.getModel();
            clientOS = "Android " + Build.VERSION.RELEASE;
            appVersion = SystemUtil.getVersionName(context);
            userAgent = String.format("Android/%s %s/%s", Build.VERSION.RELEASE, context.getPackageName(), appVersion);
            imei = SystemUtil.getIMEI(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportEvent(String eventId) {
        reportWithParams(eventId, null);
    }

    /**
     * Sends the numeric code as the detail map {"code": code}; for example, code 3 gives the event
     * detail {"code":3}.
     */
    public void reportCode(String eventId, int code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        reportWithParams(eventId, params);
    }


    public void reportWithParams(String eventId, Map<String, Object> eventDetail) {
        reportMapEvent(eventId, eventDetail, null);
    }

    public void reportMapEvent(String eventId, Map<String, Object> eventDetail, Map<String, Object> extra) {
        LogReportParams params = createParams(eventId);
        // If the network type lookup fails, netType is not set here, but the report is still sent.
        try {
            params.netType = NetworkUtil.getNetworkTypeString(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventDetail != null) {
            params.eventDetail = GsonUtils.toJson(eventDetail);
        } else {
            // A missing detail is sent as an empty JSON object rather than null.
            params.eventDetail = "{}";
        }
        if (extra != null) {
            // When data is present, it must parse as a JSON object. Entries from extra then
            // overwrite keys with the same name: data {"a":1} with extra {"a":2,"b":3} gives
            // {"a":2,"b":3}.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    for (Map.Entry<String, Object> entry : extra.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        json.put(key, value);
                    }
                    params.extra = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                params.extra = GsonUtils.toJson(extra);
            }
        } else {
            // With no extra, the constructor's data string is sent unchanged, including when it is
            // null or empty.
            params.extra = data;
        }

        send(params);
    }

    private void send(LogReportParams params) {
        if (logReporter != null) {
            logReporter.report(params);
        }
    }

    public void reportJsonEvent(String eventId, JSONObject eventDetail, JSONObject extra) {
        LogReportParams params = createParams(eventId);
        try {
            params.netType = NetworkUtil.getNetworkTypeString(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr;
        if (eventDetail != null) {
            jsonStr = eventDetail.toString();
            params.eventDetail = jsonStr;
        } else {
            params.eventDetail = "{}";
        }
        if (extra != null) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> keys = extra.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Under org.json rules, putting a null value removes that key from the
                        // merged object instead of storing it.
                        Object value = extra.opt(key);
                        json.put(key, value);
                    }
                    params.extra = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                params.extra = extra.toString();
            }
        } else {
            params.extra = data;
        }

        send(params);
    }

    private final String cpu;
    private String imei;
    private String userAgent;
    private String clientOS;
    private String appVersion;
    private String model;

    /**
     * Reads sessionId when each record is built, so a later setSessionId call reaches only reports
     * made after it. The brand is read fresh each time, while the other device fields come from
     * the constructor.
     */
    private LogReportParams createParams(String eventId) {
        LogReportParams params = new LogReportParams();
        params.bizCode = bizCode;
        params.sessionId = sessionId;
        params.token = token;
        params.eventId = eventId;
        params.sdkVersion = "5.3.1";
        params.clientOS = clientOS;
        params.appVersion = appVersion;
        params.model = model;
        params.userAgent = userAgent;
        params.imei = imei;
        params.brand = Build.BRAND;
        params.cpu = cpu;

        return params;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
