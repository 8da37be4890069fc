/*
 * Sends a single ts value with the driver fields. Unlike DistractionStartRequest, it overrides
 * isSupportCache to true, so a failed exemption qualifies for the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.distractionExempt api.
 */
public class DistractionExemptRequest extends BaseRequest {

    public long ts;

    public DistractionExemptRequest() {
    }

    public DistractionExemptRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.distractionExempt";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
