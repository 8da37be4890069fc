package com.didichuxing.dfbasesdk.logupload2;

import android.util.Log;

import com.didichuxing.dfbasesdk.utils.GsonUtils;

/**
 * Queues SDK event logs for one upload url; LogTask stores them and uploads them in batches.
 */
public class LogReporter2 {
    private String url;
    /** true: each event is uploaded on the next check; false: events wait for the batch. */
    private boolean immediate;

    public LogReporter2(String url) {
        this.url = url;
    }

    public void updateUrl(String url) {
        this.url = url;
    }

    public void setReportMode(String url, boolean immediate) {
        this.url = url;
        this.immediate = immediate;
    }

    /** Both upload urls: events go to digitalUrl in immediate mode, else to url. */
    public void initUrls(String url, String digitalUrl) {
        this.url = immediate ? digitalUrl : url;
    }

    /** Queues one event object, as JSON; nothing happens without an url. */
    public void report(Object params) {
        reportToSession(params, sessionId);
    }

    /** Queues one event object under the given session (tagged with it). */
    public void reportToSession(Object params, String session) {
        if (url == null || url.isEmpty() || params == null) {
            return;
        }
        String mode = immediate ? "immediate" : "batch";
        LogTask.getInstance().insertRecord(url, GsonUtils.toJson(params), session == null ? mode : mode + "," + session);
    }

    private String sessionId;
    private String userId;
    private boolean encrypt;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionId(String sessionId, boolean encrypt) {
        this.sessionId = sessionId;
        this.encrypt = encrypt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Ends the session: later events carry no session until a new one is set. */
    public void endSession() {
        sessionId = null;
    }

    public void debug(String msg) {
        Log.d("LogReporter2", (sessionId == null ? "" : sessionId + " ") + msg);
    }
}
