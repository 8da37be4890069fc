/*
 * Request for multiDisplayV2 with position, city id, and the position parameters passed as one
 * prebuilt string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.multiDisplayV2")
public class MultiDisplayV2Request implements Serializable {
    public double lat;
    public double lng;
    public String positionParamsJsonStr;
    public int cityId;
}
