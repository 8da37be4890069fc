package com.didichuxing.tracklib.cache.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A failed call kept for retry: its api, its (encrypted) JSON, the names of its stored file parts,
 * and its retry budget.
 */
@Entity(tableName = "security_tracker_requests")
public class Request {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public long createTime;

    public String api;

    public String json;

    public String requestId;

    /**
     * Comma-separated form field names of the file parts, whose bytes are kept in the KV store.
     */
    public String keyNames;

    /**
     * Comma-separated file names of those parts, in the same order.
     */
    public String fileNames;

    public int priority;

    public int retryCount;

    public int maxRetryCount;

    /**
     * Milliseconds to wait before the next try.
     */
    public int retryInterval;
}
