/*
 * Request for carbo.ant.updateMobile, whose only field is a string named param.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "carbo.ant.updateMobile")
public class UpdateMobileRequest implements Serializable {
    public String param;
}
