/*
 * Request for freight.d.risk.remove with driver id, scene and sub-scene codes, and the current
 * position.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.risk.remove")
public class RemoveRiskApiRequest implements Serializable {
    public long driverId;
    public int scene;
    public int subScene;
    public double lat;
    public double lng;
}
