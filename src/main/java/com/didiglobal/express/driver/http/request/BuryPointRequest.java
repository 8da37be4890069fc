/*
 * Request for the freight.d.u.driverInfo4BuryPoint api, carrying only a user benefit id string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.driverInfo4BuryPoint")
public class BuryPointRequest implements Serializable {
    public String userBenefitId;
}
