// Stand-in for the POI SDK (its server is not available): its reverse-geocoding answer.
package com.sdk.poibase.model.reversegeo;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import java.util.ArrayList;

/**
 * Reverse geocoding: the POIs at a point (the first is the point itself) and its city/country.
 */
public class ReverseGeoResult extends HttpResultBase {
    public ArrayList<RpcPoi> rego_result;
    public ArrayList<RpcPoi> result;
    public ArrayList<RpcPoi> recStartPoints;
    public ArrayList<RpcPoi> recDestination;
    public int city_id;
    public String city_name;
    public int countryId;
    public String countryCode;

    public RpcPoi getRegoPoint() {
        return rego_result == null || rego_result.isEmpty() ? null : rego_result.get(0);
    }
}
