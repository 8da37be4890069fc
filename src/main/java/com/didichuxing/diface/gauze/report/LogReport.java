/*
 * Process-wide singleton facade over `DiFaceGauzeLogReport`. `init` must run first. It creates the
 * reporter from the config's fields and the mask report URL, then logs event 1001. Until then,
 * each log call hits `CheckUtils.checkTrue` and is dropped. Calling `init` again replaces the
 * reporter.
 */
package com.didichuxing.diface.gauze.report;

import android.content.Context;
import android.util.Log;

import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.diface.gauze.DiFaceGauzeConfig;
import com.didichuxing.diface.gauze.http.HttpGauzeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logger
 */
public class LogReport {

    /**
     * Holder idiom: the instance is created on the first `getInstance` call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Instance {
        public static final LogReport INSTANCE = new LogReport();
    }

    public static LogReport getInstance(){
        return Instance.INSTANCE;
    }

    private DiFaceGauzeLogReport logReporter;

    public void init(Context context, DiFaceGauzeConfig config) {
        logReporter = new DiFaceGauzeLogReport(context, config.getBizCode(), config.getToken(),
                config.getSessionId(), config.getData(), HttpGauzeUtils.maskReportUrl());
        reportInit();
    }

    private void reportInit() {
        logMap(LoggerConstant.EVENT_1001, null, null);
    }

    public void logMap(String eventID,Map<String,Object> detailMap, Map<String,Object> addMap){
        // Whatever `checkTrue` does on failure, the `if` below skips the report when `init` has
        // not run.
        CheckUtils.checkTrue(logReporter != null, "logReporter==null!!!");
        if (logReporter != null) {
            logReporter.reportMapEvent(eventID, detailMap, addMap);
        }
    }

    public void logJson(String eventID,JSONObject detailObject,JSONObject addObject){
        CheckUtils.checkTrue(logReporter != null, "logReporter==null!!!");
        if (logReporter != null) {
            logReporter.reportJsonEvent(eventID, detailObject, addObject);
        }
    }

    public void logCode(String eventID,int code){
        HashMap<String,Object> map =  new HashMap<>();
        map.put("code" ,code);
        logMap(eventID,map,null);
    }

    /**
     * The message and stack trace go into the extra field, merged with the config's data, while
     * the event detail stays `"{}"`.
     */
    public void logException(Exception e){
        HashMap<String,Object> map =  new HashMap<>();
        map.put("desc" ,e.getMessage());
        map.put("st" ,Log.getStackTraceString(e));
        logMap(LoggerConstant.EVENT_EXCEPTION,null,map);
    }

    public void logEvent(String eventID) {
        logMap(eventID, null, null);
    }

    public void logWithParams(String eventID, Map<String, Object> params) {
        logMap(eventID, params, null);
    }



}
