// Stand-in for the POI SDK (its server is not available): an answer (EndPointInfo).
package com.sdk.poibase.model.endpoint;

import com.sdk.poibase.model.HttpResultBase;

public class EndPointInfo extends HttpResultBase {
}
