/*
 * Reports the start of a distraction with its event code, int lat/lng, ts, speed and extra. It
 * does not override isSupportCache, so BaseRequest's false applies and a failed start report is
 * not cached.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.startDistraction api.
 */
public class DistractionStartRequest extends BaseRequest {

    public int event;

    public int lat;

    public int lng;

    public long ts;

    public int speed;

    public String extra;

    public DistractionStartRequest() {
    }

    public DistractionStartRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.startDistraction";
    }
}
