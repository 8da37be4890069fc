/*
 * Mutable download status that VersionManager fills and reposts to the event bus as a download
 * advances.
 */
package com.didiglobal.express.driver.version;

public class ProgressUpdateEvent {

    public static final int STATE_ERROR    = -1;
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_COMPLETE = 1;

    public int  state = -10;
    public long downloadedBytes;
    public long totalBytes;
    public int  progress;

    public String filePath;
    public String url;
}
