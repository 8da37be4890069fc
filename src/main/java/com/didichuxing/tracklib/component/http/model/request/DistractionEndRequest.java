/*
 * Builds the closing report of a distraction from two long values, event codes, int lat/lng pairs,
 * a count and free-form context and extra strings. Only the DriverInfo constructor fills the
 * driver fields; with the no-arg one they stay null. isSupportCache returns true, so failed sends
 * qualify for the cache.
 */
package com.didichuxing.tracklib.component.http.model.request;

import com.didichuxing.tracklib.common.DriverInfo;

/**
 * Parameters of the pf.dss.endDistraction api.
 */
public class DistractionEndRequest extends BaseRequest {

    public String context;

    public int distractionFlag;

    public long st;

    public long et;

    public int event;

    public int subEvent;

    public int lat;

    public int lng;

    public int eLat;

    public int eLng;

    public int gpsCnt;

    public String extra;

    public DistractionEndRequest() {
    }

    public DistractionEndRequest(DriverInfo driverInfo) {
        super(driverInfo);
    }

    @Override
    public String getApi() {
        return "pf.dss.endDistraction";
    }

    @Override
    public boolean isSupportCache() {
        return true;
    }
}
