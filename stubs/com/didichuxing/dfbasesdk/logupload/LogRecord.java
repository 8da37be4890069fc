/* Stand-in for the face SDK base library's log record: one stored log line. */
package com.didichuxing.dfbasesdk.logupload;

public class LogRecord {
    public long id;
    public String content;
    public String tags;

    public LogRecord(long id, String content, String tags) {
        this.id = id;
        this.content = content;
        this.tags = tags;
    }
}
