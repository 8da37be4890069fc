/*
 * Response type for collision reports that declares no fields, so it keeps no data from the reply.
 */
package com.didichuxing.tracklib.component.http.model.response;

public class ReportCollisionResponse {
}
