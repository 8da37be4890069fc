// Stand-in for the POI SDK (its server is not available): an answer (CommuteResult).
package com.sdk.poibase.model.commute;

import com.sdk.poibase.model.HttpResultBase;

public class CommuteResult extends HttpResultBase {
}
