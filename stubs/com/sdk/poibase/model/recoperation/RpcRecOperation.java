// Stand-in for the POI SDK (its server is not available): an answer (RpcRecOperation).
package com.sdk.poibase.model.recoperation;

import com.sdk.poibase.model.HttpResultBase;

public class RpcRecOperation extends HttpResultBase {
}
