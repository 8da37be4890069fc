/*
 * Request for the getSimpleDriverMenu api. It carries position, scene (explicitly 0), a limit
 * flag, a new-carpool flag, did and openCId.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.a.getSimpleDriverMenu")
public class DispatchOrderRemoteRequest implements Serializable {
    public long did;
    public int scene = 0;
    public int limitFlag;
    public double lat;
    public double lng;
    // 是否新拼车业务
    public boolean newCarpoolFlag;
    public long openCId;
}
