package com.didichuxing.download.greendao;

/**
 * Entity mapped to table "DOWNLOAD_DB_INFO": one thread's byte range of a download (the stored
 * form of engine.db.DownloadInfo).
 */
public class DownloadDbInfo {
    public Long id;
    public String url;
    public long start;
    public long progress;
    public long fileSize;
    public long size;
    public long end;
    public int threadId;

    public DownloadDbInfo() {
    }

    public DownloadDbInfo(Long id, String url, long start, long progress, long fileSize, long size, long end, int threadId) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.progress = progress;
        this.fileSize = fileSize;
        this.size = size;
        this.end = end;
        this.threadId = threadId;
    }
}
