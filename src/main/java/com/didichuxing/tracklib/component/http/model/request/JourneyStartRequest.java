/*
 * Marks a journey start by journeyId and startTime; JourneyStopRequest carries journeyId with
 * endTime for the other end. isSupportCache returns true, so a failed start qualifies for the
 * offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.startJourney api.
 */
public class JourneyStartRequest extends BaseRequest {

    public String journeyId;

    public long startTime;

    public JourneyStartRequest() {
    }

    public JourneyStartRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.startJourney";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
