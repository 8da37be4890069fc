// Stand-in for the POI SDK (its server is not available): an answer (AirportList).
package com.sdk.poibase.model.station;

import com.sdk.poibase.model.HttpResultBase;

public class AirportList extends HttpResultBase {
}
