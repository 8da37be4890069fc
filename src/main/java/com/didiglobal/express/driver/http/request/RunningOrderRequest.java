/*
 * Serializable request holding uid, lat and lng, bound by @KopRequest to the
 * getInProgressOrderForDriver API name.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.o.d.getInProgressOrderForDriver")
public class RunningOrderRequest implements Serializable{
    public long uid;
    public double lat;
    public double lng;

}
