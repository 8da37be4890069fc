/*
 * Request with no fields, where only the annotation names the openAccountBeforeWork api.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

@KopRequest(api = "freight.d.u.a.driver.info.openAccountBeforeWork")
public class OpenAccountApiRequest implements Serializable {
}
