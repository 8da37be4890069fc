/*
 * Request for the driverLogin api, carrying only the user's mobile number string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.info.driverLogin")
public class LoginApiRequest implements Serializable {
    public String userMob;
}
