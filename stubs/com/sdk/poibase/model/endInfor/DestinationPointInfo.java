// Stand-in for the POI SDK (its server is not available): an answer (DestinationPointInfo).
package com.sdk.poibase.model.endInfor;

import com.sdk.poibase.model.HttpResultBase;

public class DestinationPointInfo extends HttpResultBase {
}
