/*
 * Uploads a gps string and a coordinate string along with the driver fields copied by the
 * DriverInfo constructor; isSupportCache returns true, so failed uploads qualify for the offline
 * cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.heatbeat api.
 */
public class GpsUploadRequest extends BaseRequest {

    public String coordinate;

    public String gps;

    public GpsUploadRequest() {
    }

    public GpsUploadRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.heatbeat";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
