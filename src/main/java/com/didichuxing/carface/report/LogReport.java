/*
 * Process-wide entry point for event logging. The holder class creates the single instance when
 * getInstance first runs. init builds a CarFaceLogReport for the session and logs the enter-SDK
 * event, and the report methods forward to it. Before init, report calls go to the CheckUtils
 * check and are then skipped, and the switches do nothing.
 */
package com.didichuxing.carface.report;

import android.content.Context;
import android.util.Log;

import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.dfbasesdk.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogReport {

    public CarFaceLogReport carFaceLogReport;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE lazily and only once.
     */
    public static final class Instance {
        public static final LogReport INSTANCE = new LogReport();
    }

    public static LogReport getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Each call replaces the previous reporter, so a new session re-initializes and logs the enter
     * event again.
     */
    public void init(Context context, DiCarFaceParameters parameters) {
        String reportUrl = HttpUtils.getReportUrl();
        carFaceLogReport = new CarFaceLogReport(context, parameters.getToken(), parameters.getSessionId(), parameters.getData(), reportUrl);

        reportEnter();
    }

    public void report(String eventId) {
        // The cast selects the Map overload, since a bare null would also fit the JSONObject
        // overload.
        report(eventId, (Map<String, Object>) null, null);
    }

    public void report(String eventId, Map<String, Object> eventDetail) {
        report(eventId, eventDetail, null);
    }

    public void report(String eventId, Map<String, Object> eventDetail, Map<String, Object> description) {
        // The check flags calls made before init; the null test below then skips them.
        CheckUtils.checkTrue(carFaceLogReport != null, "logReporter==null!!!");

        if (carFaceLogReport != null) {
            carFaceLogReport.report(eventId, eventDetail, description);
        }
    }

    public void report(String eventId, JSONObject eventDetail,
                       JSONObject description) {
        CheckUtils.checkTrue(carFaceLogReport != null, "logReporter==null!!!");

        if (carFaceLogReport != null) {
            carFaceLogReport.report(eventId, eventDetail, description);
        }
    }


    // 入口上传
    public final void reportEnter() {
        report(LoggerConstant.EVENT_ID_ENTER_SDK, (Map<String, Object>) null, null);
    }

    /**
     * For example, reportCode("3", 200) logs event 3 with the detail {"code":200}.
     */
    public void reportCode(String eventId, int code) {
        Map<String, Object> param = new HashMap<>();
        param.put("code", code);
        report(eventId, param, null);
    }

    /**
     * The message and the full stack trace go into the description map, under the exception event
     * id.
     */
    public void reportException(Exception e) {
        Map<String, Object> param = new HashMap<>();
        param.put("desc", e.getMessage());
        param.put("st", Log.getStackTraceString(e));
        report(LoggerConstant.EVENT_ID_LOG_EXCEPTION, null, param);
    }

    public void setCollectEnabled(boolean enabled) {
        if (carFaceLogReport != null) {
            carFaceLogReport.setCollectEnabled(enabled);
        }
    }

    public void setDigitalEnabled(boolean enabled) {
        if (carFaceLogReport != null) {
            carFaceLogReport.setDigitalEnabled(enabled);
        }
    }


}
