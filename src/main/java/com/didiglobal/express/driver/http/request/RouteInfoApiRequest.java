/*
 * Route sync request for freight.o.route.sync. It carries the order id, the driver location and
 * path as strings, int distance and duration, did, and stage, operation and navigation type codes.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.o.route.sync")
public class RouteInfoApiRequest implements Serializable {

    public String oid;
    public String driverLocation;
    public String path;
    public int distance;
    public int duration;
    public long did;
    public int orderStage;
    public int operateType;
    public int navType;
}
