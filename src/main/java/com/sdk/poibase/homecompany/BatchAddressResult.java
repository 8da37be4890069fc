package com.sdk.poibase.homecompany;

/**
 * The outcome of a batch update of home and company: errno 0 on success.
 */
public class BatchAddressResult {
    public int errno;
    public String errmsg;

    public BatchAddressResult() {
    }

    public BatchAddressResult(int errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }
}
