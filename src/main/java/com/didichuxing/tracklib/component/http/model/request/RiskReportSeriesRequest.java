/*
 * Adds no fields of its own, so only the inherited public fields go with the call; isSupportCache
 * returns true, so a failed send qualifies for the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.reportDrivingRisk api.
 */
public class RiskReportSeriesRequest extends BaseRequest {

    public RiskReportSeriesRequest() {
    }

    public RiskReportSeriesRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.reportDrivingRisk";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
