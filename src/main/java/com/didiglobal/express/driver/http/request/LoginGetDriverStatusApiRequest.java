/*
 * Status query for freight.c.d.getDriverStatus. It has the fields of the o.d variant except
 * encrypt and processTypesStr.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.c.d.getDriverStatus")
public class LoginGetDriverStatusApiRequest implements Serializable {
    public long did;
    public String driverMobile;
    public String token;
    public double lat;
    public double lng;
}
