/*
 * Request for the driver.confirmRestudy api, whose only field is the long driver id.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.confirmRestudy")
public class ConfirmRestudyRequest implements Serializable{
    public long driverId;
}
