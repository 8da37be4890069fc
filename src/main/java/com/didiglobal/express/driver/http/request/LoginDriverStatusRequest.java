/*
 * Status query for freight.o.d.getDriverStatus with did, mobile, token, position and a
 * process-types string. Its encrypt flag starts at 1.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.o.d.getDriverStatus")
public class LoginDriverStatusRequest implements Serializable {
    public long did;
    public String driverMobile;
    public String token;
    public int encrypt = 1; // token是否加密
    public double lat;
    public double lng;
    public String processTypesStr;
}
