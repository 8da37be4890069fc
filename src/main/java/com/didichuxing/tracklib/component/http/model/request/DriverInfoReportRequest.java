/*
 * Reports country and coordinate strings along with the driver fields that the DriverInfo
 * constructor copies in; isSupportCache returns true, so this call qualifies for the offline cache
 * when sending fails.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.reportDriverInfo api.
 */
public class DriverInfoReportRequest extends BaseRequest {

    public String country;

    public String coordinate;

    public DriverInfoReportRequest() {
    }

    public DriverInfoReportRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.reportDriverInfo";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
