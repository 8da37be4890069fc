// Stand-in for the POI SDK (its server is not available): an answer (RpcCity).
package com.sdk.poibase.model.city;

import com.sdk.poibase.model.HttpResultBase;

public class RpcCity extends HttpResultBase {
}
