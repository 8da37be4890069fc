/*
 * Request for the open queryConfig api, carrying only a long appIdVal.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.open.queryConfig")
public class LawConfigRequest implements Serializable {
    public long appIdVal;
}
