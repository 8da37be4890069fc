/*
 * Request for listAllGroupNodesData, whose only field is a market id string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.c.c.listAllGroupNodesData")
public class ListAllGroupNodesRequest implements Serializable {
    public String marketId;
}
