/*
 * Request for the getDriverBasicInfo api, whose single field is the long did.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.work.getDriverBasicInfo")
public class DriverBasicInfoRequest implements Serializable{
    public long did;
}
