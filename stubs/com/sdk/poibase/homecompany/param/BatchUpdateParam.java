// Stand-in for the POI SDK (its server is not available): the home/company batch update.
package com.sdk.poibase.homecompany.param;

import android.content.Context;
import com.google.gson.Gson;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;
import java.util.HashMap;
import java.util.Map;

/**
 * The home/company batch update: both addresses, the switch and the local update time (s).
 */
public class BatchUpdateParam extends CommonParam {
    public int addressType;
    public RpcPoi homeInfo;
    public RpcPoi companyInfo;
    public int switchStatus;
    public int updateTime;

    public Map<String, Object> getParamMap(Context context) {
        Map<String, Object> map = getCommonParam(context);
        map.put("user_id", userId);
        return map;
    }

    public Map<String, Object> getBodyMap() {
        Map<String, Object> body = new HashMap<>();
        body.put("home_info", homeInfo == null ? "" : new Gson().toJson(homeInfo));
        body.put("company_info", companyInfo == null ? "" : new Gson().toJson(companyInfo));
        body.put("switch_status", switchStatus);
        body.put("update_time", updateTime);
        return body;
    }
}
