/*
 * Asks for road-warning data by double lat/lng, with version, cityId and dState. It has no
 * DriverInfo constructor, so the driver fields stay null unless set directly, and it is not
 * cached.
 */
package com.didichuxing.tracklib.component.http.model.request;

/**
 * Parameters of the dss.xuanwu.b.getDrivingWarnDataByLocation api.
 */
public class JoltDataRequest extends BaseRequest {

    public double lat;

    public double lng;

    public String version;

    public int cityId;

    public int dState;

    public JoltDataRequest() {
    }

    @Override
    public String getApi() {
        return "dss.xuanwu.b.getDrivingWarnDataByLocation";
    }
}
