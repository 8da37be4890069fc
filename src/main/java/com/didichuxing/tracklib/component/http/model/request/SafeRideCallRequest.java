/*
 * Request body for the ride-safety call API; it carries a did value and a callEvents string on top
 * of what BaseRequest provides.
 */
package com.didichuxing.tracklib.component.http.model.request;

public class SafeRideCallRequest extends BaseRequest {
    @Override
    public String getApi() {
        return "lj.dss.d.rideSafeCall";
    }

    public String did;
    public String callEvents;
}
