/*
 * A GPS upload that carries an extraInfo string instead of a gps string, alongside coordinate and
 * the driver fields; isSupportCache returns true, so failed uploads qualify for the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.heartbeatWithIMU api.
 */
public class GpsWithImuUploadRequest extends BaseRequest {

    public String coordinate;

    public String extraInfo;

    public GpsWithImuUploadRequest() {
    }

    public GpsWithImuUploadRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.heartbeatWithIMU";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
