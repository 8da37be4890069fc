/*
 * Request with no fields, where only the annotation names the queryGuaranteeFeeStatus api.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.p.d.queryGuaranteeFeeStatus")
public class QueryDriverFeeStatus implements Serializable {
}
