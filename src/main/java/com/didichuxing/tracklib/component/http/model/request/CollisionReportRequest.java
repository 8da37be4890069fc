/*
 * Builds a collision report whose only own field is collisionSdkVersion; the DriverInfo
 * constructor copies the driver fields through BaseRequest, and isSupportCache returning true lets
 * a failed send enter the offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.reportCollision api.
 */
public class CollisionReportRequest extends BaseRequest {

    public int collisionSdkVersion;

    public CollisionReportRequest() {
    }

    public CollisionReportRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.reportCollision";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
