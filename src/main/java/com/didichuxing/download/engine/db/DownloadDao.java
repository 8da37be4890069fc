package com.didichuxing.download.engine.db;

import java.util.List;

/**
 * Storage of the per-thread ranges of downloads, so an interrupted download resumes where each
 * range stopped. GreenDownloadDao is the greenDAO implementation.
 */
public interface DownloadDao {

    void delete(DownloadInfo info);

    /** Inserts the range when it has no id yet, else updates it. */
    void save(DownloadInfo info);

    /** The ranges stored for url; null if they can't be read. */
    List<DownloadInfo> get(String url);
}
