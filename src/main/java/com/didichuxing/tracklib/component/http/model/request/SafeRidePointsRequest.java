/*
 * Request body for the ride-safety points API; it carries a did value and a rideEvents string on
 * top of what BaseRequest provides.
 */
package com.didichuxing.tracklib.component.http.model.request;

public class SafeRidePointsRequest extends BaseRequest {
    @Override
    public String getApi() {
        return "lj.dss.d.rideSafePoints";
    }

    public String did;
    public String rideEvents;
}
