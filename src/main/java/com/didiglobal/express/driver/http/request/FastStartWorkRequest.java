/*
 * Request with no fields, where only the annotation names the fastStartWork api.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

@KopRequest(api = "freight.carbo.minos.fastStartWork")
public class FastStartWorkRequest {
}
