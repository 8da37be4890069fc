/*
 * Request for driverLogout, carrying the long did and a ticket string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.info.driverLogout")
public class LogoutApiRequest implements Serializable {
    public long did;
    public String ticket;
}
