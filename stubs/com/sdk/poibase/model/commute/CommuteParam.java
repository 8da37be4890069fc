// Stand-in for the POI SDK (its server is not available): a request (CommuteParam).
package com.sdk.poibase.model.commute;

import android.content.Context;
import com.sdk.poibase.CommonParam;
import java.util.HashMap;
import java.util.Map;

public class CommuteParam extends CommonParam {

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        return map;
    }

    public static Map<String, Object> getParamMap(Context context, CommuteParam param) {
        return param.getParamMap(context);
    }

    public Map<String, Object> getBodyMap() {
        return new HashMap<>();
    }
}
