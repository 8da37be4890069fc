// Stand-in for the POI SDK (its server is not available): an answer (DropOffPointInfo).
package com.sdk.poibase.model.dropoff;

import com.sdk.poibase.model.HttpResultBase;

public class DropOffPointInfo extends HttpResultBase {
}
