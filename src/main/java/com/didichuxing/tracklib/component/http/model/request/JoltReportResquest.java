/*
 * Reports one bump alert, with its position as double lat/lng plus several string fields and int
 * codes. The DriverInfo constructor copies the driver fields in, and isSupportCache returns true,
 * so a failed report qualifies for the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the dss.xuanwu.b.reportBumpAlert api.
 */
public class JoltReportResquest extends BaseRequest {

    public double lat;

    public double lng;

    public String oid;

    public String bumpGeo;

    public String bumpDataVersion;

    public int cityId;

    public int dState;

    public int warnType;

    public JoltReportResquest() {
    }

    public JoltReportResquest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "dss.xuanwu.b.reportBumpAlert";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
