/*
 * Returns the location-permission tip text, switching to the heat-map wording only when
 * Apollo.n("show_hot_map_button") returns a non-null toggle whose a() is true.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.R;

public class AppUitls {


    /**
     * 获取定位权限提示文案，开启热力图按钮时使用热力图文案
     */
    public static String getLocationTip(Context context) {
        // A null toggle keeps the default tip, so the a() call is guarded below.
        IToggle hotMapToggle = Apollo.n("show_hot_map_button");
        String tip = context.getString(R.string.permission_location_tip);

        if (hotMapToggle != null && hotMapToggle.a()) {
            tip = context.getString(R.string.permission_location_hotmap_tip);
        }

        return tip;
    }
}
