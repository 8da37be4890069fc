// Stand-in for the POI SDK (its server is not available): a request (AirportParam).
package com.sdk.poibase.model.station;

import android.content.Context;
import com.sdk.poibase.CommonParam;
import java.util.HashMap;
import java.util.Map;

public class AirportParam extends CommonParam {

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        return map;
    }

    public Map<String, Object> getParamMap() {
        return getParamMap(null);
    }

    public Map<String, Object> getBodyMap() {
        return new HashMap<>();
    }
}
