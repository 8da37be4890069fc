/*
 * A process-wide holder for at most one SharePocketParams. saveParams replaces the stored value,
 * getParams returns it or null, and clear drops it.
 */
package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

public class SharePocketParamInstance {

    private SharePocketParams pocketParams;
    private SharePocketParamInstance() {
    }

    public static SharePocketParamInstance instance;
    /**
     * Creates the instance on first call without locking, and the field is public, so callers can
     * also read or replace it directly.
     */
    public static SharePocketParamInstance getInstance() {
        if (instance == null) {
            instance = new SharePocketParamInstance();
        }
        return instance;
    }

    public void clear() {
        pocketParams = null;
    }

    public SharePocketParams getParams() {
        return pocketParams;
    }
    public void saveParams(SharePocketParams param) {
        this.pocketParams = param;
    }

    @Keep
    public static class SharePocketParams{
        public String uniqueId;
        public long activityId;
        public long fromDriverId;
        public String orderId;
    }

}
