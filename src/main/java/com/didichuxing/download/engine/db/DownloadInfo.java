/*
 * Describes one thread's slice of a download: the inclusive byte range from start to end, its
 * length, and the bytes fetched so far. Instances are built through create.
 */
package com.didichuxing.download.engine.db;

public class DownloadInfo {
    /**
     * Boxed, so unlike the other numeric fields it can be null; create leaves it unset.
     */
    public Long id;
    public String url;
    public long start;

    public long progress;

    public long fileSize;

    // size [start , end]
    public long size;
    public long end;

    public int threadId;

    public static DownloadInfo create(String url, long start, long end, int threadId, long fileSize) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = url;
        downloadInfo.start = start;
        downloadInfo.end = end;
        // The range is inclusive at both ends, so start 0 and end 99 give a size of 100.
        downloadInfo.size = end - start + 1;
        downloadInfo.threadId = threadId;
        downloadInfo.fileSize = fileSize;
        return downloadInfo;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                " , threadId= " + this.threadId +
                ", url= '" + url + '\''
                + ", start= " + start +
                ", end= " + end +
                ", progress= " + progress +
                ", fileSize= " + fileSize +
            ", size= " + size +
                " }";
    }
}
