/*
 * Request for getDriverFreezeInfo, whose single field is the long driver id.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.getDriverFreezeInfo")
public class FreezeInfoRequest implements Serializable{
    public long driverId;
}
