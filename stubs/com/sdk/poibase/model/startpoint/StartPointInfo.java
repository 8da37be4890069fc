// Stand-in for the POI SDK (its server is not available): an answer (StartPointInfo).
package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.HttpResultBase;

public class StartPointInfo extends HttpResultBase {
}
