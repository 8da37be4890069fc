/*
 * Request for the getJYDriverStatus api. Both driverId and cityId are longs here.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.driver.info.getJYDriverStatus")
public class JYDriverStatusRequest implements Serializable {
    public long driverId;
    public long cityId;
}
