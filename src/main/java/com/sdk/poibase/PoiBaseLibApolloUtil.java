/*
 * Reads remote feature toggles through Apollo to gate map logging, the pickup session list and use
 * of an unencrypted POI database.
 */
package com.sdk.poibase;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class PoiBaseLibApolloUtil {
    /**
     * Apollo中地图日志开关
     */
    public static final String MAP_LOG_SWITCH_KEY = "map_log_enable_switcher_2";

    /**
     * 判断地图日志总开关，是否打开
     */
    public static boolean isMapLogEnabled() {
        boolean result;
        try {
            IToggle toggle = Apollo.n(MAP_LOG_SWITCH_KEY);
            result = toggle.a(); //调用改开关是否可用
        } catch (IncompatibleClassChangeError ignored) {
            result = false;
        }
        return result;
    }

    /**
     * 判断pick_up_session_front开关，是否打开
     */
    public static boolean isPickUpSessionFront() {
        IToggle toggle = Apollo.n("pick_up_session_front");
        return toggle.a(); //调用改开关是否可用
    }

    /**
     * 判断是否可以使用不加密的POI数据库
     */
    public static boolean canUseNoEncryptPoiDb(String uid) {
        IToggle toggle = Apollo.n("map_poi_database_no_encrypt");
        boolean result = toggle.a();
        // If the toggle is off, or c() returns nothing, the result is false before any plan is
        // read.
        if (!result || toggle.c() == null) {
            return false;
        }
        String apollo_uid = toggle.c().b("uid", "");
        String apollo_model_type = toggle.c().b("model_type", "");

        int plan = toggle.c().b("plan", 0);
        // Plan 0 matches the uid alone, plan 1 the WsgSecInfo.c0() value alone, and plan 2 both;
        // any other plan gives false. Matching is a substring test, so a configured uid string
        // "100,200" accepts uid "200".
        if (plan == 0) {
            if (!TextUtils.isEmpty(uid) && apollo_uid.contains(uid)) {
                return true;
            }
        } else if (plan == 1) {
            String model = WsgSecInfo.c0();
            if (!TextUtils.isEmpty(model) && apollo_model_type.contains(model)) {
                return true;
            }
        } else if (plan == 2) {
            String model = WsgSecInfo.c0();
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model) && apollo_uid.contains(uid) && apollo_model_type.contains(model)) {
                return true;
            }
        }
        return false;
    }

}
