/*
 * Reports one risky behaviour: int latInt/lngInt, a riskBehavior code with a float riskConfidence,
 * and extraInfo and moduleVersion strings. The DriverInfo constructor copies the driver fields,
 * and isSupportCache returns true, so a failed report qualifies for the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.reportRiskBehavior api.
 */
public class RiskReportRequest extends BaseRequest {

    public int latInt;

    public int lngInt;

    public int riskBehavior;

    public float riskConfidence;

    public String extraInfo;

    public String moduleVersion;

    public RiskReportRequest() {
    }

    public RiskReportRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.reportRiskBehavior";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
