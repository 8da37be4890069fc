/*
 * Holds one process-wide GreatWallLogReport behind a lazily created singleton. init must run
 * before any event is sent. It builds the reporter from GreatWallParams and the log URL and
 * immediately reports the enter-SDK event. Every report method then routes through sendEvent.
 */
package com.didi.greatwall.frame.report;

import android.content.Context;
import android.util.Log;

import com.didi.greatwall.frame.http.HttpUtils;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

public class LogReport {

    public GreatWallLogReport logReporter;

    /**
     * Holder class: INSTANCE is created when Instance is first loaded, which happens on the first
     * getInstance call, and the JVM runs that initialisation once.
     */
    public static final class Instance {
        public static final LogReport INSTANCE = new LogReport();
    }

    public static LogReport getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Calling init again replaces the reporter and sends the enter-SDK event again.
     * params.getData() is what becomes the appId.
     */
    public void init(Context context, GreatWallParams params) {
        AppContextHolder.init(context);
        logReporter = new GreatWallLogReport(context, params.getToken(), params.getGreatId(),
                params.getData(), HttpUtils.getLogUrl());
        reportEnterSdk();
    }

    // 上报事件(event)
    public void reportEvent(String eventId) {
        sendEvent(eventId, null, null);
    }

    // 上报事件(event、detail)
    public void reportEventWithDetail(String eventId, Map<String, Object> eventDetail) {
        sendEvent(eventId, eventDetail, null);
    }

    public void sendEvent(String eventId, Map<String, Object> eventDetail, Map<String, Object> extInfo) {
        // If checkTrue returns, the null test below drops the event instead of dereferencing a
        // reporter that init has not set.
        CheckUtils.checkTrue(logReporter != null, "logReporter==null!!!");
        if (logReporter != null) {
            logReporter.sendEvent(eventId, eventDetail, extInfo);
        }
    }

    // 上报进入sdk
    public final void reportEnterSdk() {
        sendEvent( LoggerConstant.EVENT_ID_ENTER_SDK, null, null);
    }

    //上报事件(code)
    public void reportEventWithCode(String eventId, int code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        sendEvent(eventId, map, null);
    }

    // 上报异常
    public void reportException(Exception ex) {
        HashMap<String, Object> map = new HashMap<>();
        // desc is null when the exception carries no message.
        map.put("desc", ex.getMessage());
        map.put("st", Log.getStackTraceString(ex));
        // The detail map is null here, so the payload's eventDetail holds only desc and st.
        sendEvent(LoggerConstant.EVENT_ID_LOG_EXCEPTION, null, map);
    }

}
