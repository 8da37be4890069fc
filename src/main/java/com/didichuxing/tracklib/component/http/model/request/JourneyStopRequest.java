/*
 * Marks a journey end by journeyId and endTime; JourneyStartRequest carries journeyId with
 * startTime for the other end. isSupportCache returns true, so a failed stop qualifies for the
 * offline cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.endJourney api.
 */
public class JourneyStopRequest extends BaseRequest {

    public String journeyId;

    public long endTime;

    public JourneyStopRequest() {
    }

    public JourneyStopRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.endJourney";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
