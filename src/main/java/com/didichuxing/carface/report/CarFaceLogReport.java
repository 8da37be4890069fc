/*
 * Builds event log records for one session and passes them to CfReportHelper. The constructor
 * captures session identifiers and device details once. buildParams stamps them onto a fresh
 * LogReportParams for each event, and each report overload fills eventDetail as a JSON string
 * before calling send. The collect and digital switches are forwarded to the helper.
 */
package com.didichuxing.carface.report;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.SystemUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CarFaceLogReport {


    public final Context appContext;
    public final CfReportHelper reportHelper;
    public final String reportUrl;
    public final String cpu;

    public String token;
    public final String sessionId;
    public final String data;

    public String appVersion;
    public String model;
    public String clientOS;
    public String userAgent;


    public CarFaceLogReport(Context context, String token, String sessionId, String data, String repotUrl) {
        // The application context is kept so the reporter does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.token = token;
        this.sessionId = sessionId;
        this.data = data;
        this.reportUrl = repotUrl;

        this.cpu = SystemUtils.getCpuInfo();
        this.reportHelper = new CfReportHelper(this.appContext);
        // If WsgSecInfo throws, the exception is printed and construction continues, so records
        // may carry a null model, OS, app version or user agent.
        try {
            this.model = WsgSecInfo.getModel(context);
            this.clientOS = "Android " + WsgSecInfo.getOsVersion(context);
            this.appVersion = WsgSecInfo.getAppVersion(context);
            // Produces, for example, "Android/<os version> <package>/<app version>".
            this.userAgent = String.format("Android/%s %s/%s", WsgSecInfo.getOsVersion(context),
                    WsgSecInfo.getPackageName(context), this.appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Called once per event, so each record gets its own object. The SDK version and the app
     * version are each written under two keys. brand is read on every call, while the other device
     * fields come from construction.
     */
    public final LogReportParams buildParams(String eventId) {
        final LogReportParams params = new LogReportParams();
        params.sessionId = this.sessionId;
        params.token = this.token;
        params.eventId = eventId;
        params.sdkVer = "3.1.26";
        params.sdkVersion = "3.1.26";
        params.clientOS = this.clientOS;
        params.appVersion = this.appVersion;
        params.appVer = this.appVersion;
        params.model = this.model;
        params.userAgent = this.userAgent;
        params.brand = WsgSecInfo.getBrand();
        params.cpu = this.cpu;

        return params;
    }

    public void report(String eventId) {
        // The cast selects the Map overload; a bare null would also match the JSONObject overload
        // and be ambiguous.
        report(eventId, (Map<String, Object>) null);
    }

    public void report(String eventId, Map<String, Object> eventDetail) {
        report(eventId, eventDetail, null);
    }

    public void report(String eventId, Map<String, Object> eventDetail, Map<String, Object> description) {
        final LogReportParams params = buildParams(eventId);
        // A null detail becomes the empty JSON object string rather than a missing field.
        if (eventDetail != null) {
            params.eventDetail = GsonUtils.toJson(eventDetail);
        } else {
            params.eventDetail = "{}";
        }
        send(params);
    }

    public void report(String eventId, JSONObject eventDetail, JSONObject description) {
        final LogReportParams params = buildParams(eventId);
        if (eventDetail != null) {
            params.eventDetail = eventDetail.toString();
        } else {
            params.eventDetail = "{}";
        }
        send(params);
    }

    /**
     * Wraps a single int as a detail map; for example, code 3 gives the detail {"code":3}.
     */
    public void report(String eventId, int code) {
        final Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        report(eventId, param);
    }

    public final void send(LogReportParams params) {
        if (this.reportHelper != null) {
            this.reportHelper.report(params);
        }
    }

    public void setCollectEnabled(boolean enabled) {
        if (this.reportHelper != null) {
            this.reportHelper.setCollectEnabled(enabled);
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        if (this.reportHelper != null) {
            reportHelper.setDigitalEnabled(enabled);
        }
    }


}
