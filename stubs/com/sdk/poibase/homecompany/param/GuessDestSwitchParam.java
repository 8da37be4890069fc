// Stand-in for the POI SDK (its server is not available): a request (GuessDestSwitchParam).
package com.sdk.poibase.homecompany.param;

import android.content.Context;
import com.sdk.poibase.CommonParam;
import java.util.HashMap;
import java.util.Map;

public class GuessDestSwitchParam extends CommonParam {

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        return map;
    }

    public Map<String, Object> getBodyMap() {
        return new HashMap<>();
    }
}
