/*
 * Sends a batch update of home and company addresses, reporting the outcome through the listener.
 */
package com.sdk.poibase.homecompany;

import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;

public interface IAddressCommonApi {

    void batchUpdate(BatchUpdateParam data, IHttpListener<HttpResultBase> listener);

}
