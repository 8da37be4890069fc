// Stand-in for the POI SDK (its server is not available): a request (SceneInfoParam).
package com.sdk.poibase.model.scene;

import android.content.Context;
import com.sdk.poibase.CommonParam;
import java.util.HashMap;
import java.util.Map;

public class SceneInfoParam extends CommonParam {
    public String requestScene;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("request_scene", requestScene);
        return map;
    }

    public Map<String, Object> getBodyMap() {
        return new HashMap<>();
    }
}
