package com.didichuxing.dfbasesdk.logupload2;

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

    /** Queues one event object, as JSON; nothing happens without an url. */
    public void report(Object params) {
        if (url == null || url.isEmpty() || params == null) {
            return;
        }
        LogTask.getInstance().insertRecord(url, GsonUtils.toJson(params), immediate ? "immediate" : "batch");
    }
}
