// Stand-in for the POI SDK (its server is not available): a reverse-geocoding request.
package com.sdk.poibase.model.reversegeo;

import android.content.Context;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import java.util.Map;

/**
 * Reverse geocoding of the user's position (currentAddress) or of a chosen point (targetAddress).
 */
public class ReverseGeoParam extends CommonParam {
    public String platform;
    public String coordinate_type;
    public String requester_type;
    public RpcPoiBaseInfo targetAddress;
    public String userLocAccuracy;
    public String userLocProvider;

    public static Map<String, Object> getParamMap(Context context, ReverseGeoParam param) {
        Map<String, Object> map = param.getCommonParam(context);
        map.put("platform", param.platform);
        if (param.coordinate_type != null) {
            map.put("coordinate_type", param.coordinate_type);
        }
        if (param.requester_type != null) {
            map.put("requester_type", param.requester_type);
        }
        RpcPoiBaseInfo point = param.targetAddress != null ? param.targetAddress : param.currentAddress;
        if (point != null) {
            map.put("lat", point.lat);
            map.put("lng", point.lng);
        }
        if (param.currentAddress != null) {
            map.put("user_loc_lat", param.currentAddress.lat);
            map.put("user_loc_lng", param.currentAddress.lng);
        }
        map.put("user_loc_accuracy", param.userLocAccuracy);
        map.put("user_loc_provider", param.userLocProvider);
        return map;
    }
}
