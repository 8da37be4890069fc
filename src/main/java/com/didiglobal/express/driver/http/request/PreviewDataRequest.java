/*
 * Request for the getPreviewData api, whose only field is a market id string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.c.c.getPreviewData")
public class PreviewDataRequest implements Serializable {
    public String marketId;
}
