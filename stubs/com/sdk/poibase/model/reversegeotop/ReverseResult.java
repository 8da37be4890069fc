// Stand-in for the POI SDK (its server is not available): a reverse-geocoding answer.
package com.sdk.poibase.model.reversegeotop;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import java.util.ArrayList;

public class ReverseResult extends HttpResultBase {
    public ArrayList<RpcPoi> result;
    public int city_id;
    public String city_name;
}
