package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

import java.util.UUID;

/**
 * A call to the tracker's KOP apis. Public fields are the call's parameters (sent and signed);
 * requestId identifies the request in the offline cache and travels with its JSON.
 */
public abstract class BaseRequest {

    public static final int DEFAULT_MAX_RETRY_COUNT = 3;

    public static final int DEFAULT_RETRY_INTERVAL_MS = 30 * 1000;

    public String driverId;

    public String token;

    public Integer bizType;

    public Integer dataSourceType;

    public String driverExtra;

    public long createTime = System.currentTimeMillis();

    protected String requestId = UUID.randomUUID().toString();

    public BaseRequest() {
    }

    public BaseRequest(DriverInfo driverInfo) {
        if (driverInfo != null) {
            driverId = driverInfo.getPrefixedDriverId();
            token = driverInfo.getToken();
            bizType = driverInfo.getBizType();
            dataSourceType = driverInfo.getDataSourceType();
            driverExtra = driverInfo.getExtra();
        }
    }

    public abstract String getApi();

    public String getRequestId() {
        return requestId;
    }

    /**
     * Waiting calls run in ascending order of this value.
     */
    public int getPriority() {
        return 0;
    }

    public int getMaxRetryCount() {
        return DEFAULT_MAX_RETRY_COUNT;
    }

    /**
     * Milliseconds before a cached call is tried again.
     */
    public int getRetryInterval() {
        return DEFAULT_RETRY_INTERVAL_MS;
    }

    /**
     * True for the calls that are kept in the offline cache when they fail and retried later
     * (RetryManager.retryByApi lists them).
     */
    public boolean isSupportCache() {
        return false;
    }
}
