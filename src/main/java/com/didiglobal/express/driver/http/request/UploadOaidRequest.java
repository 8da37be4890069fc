/*
 * Request for saveDriverDeviceInfo, sending a single oaid string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.carbo.minos.saveDriverDeviceInfo")
public class UploadOaidRequest implements Serializable {
    public String oaid;
}
