/*
 * Reads skin-change settings from Apollo: an interval that defaults to 30, and two on/off checks
 * that treat a null toggle as off.
 */
package com.didiglobal.express.driver.utils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.service.log.LogService;

public class ApolloUtils {


    /**
     * 换肤请求间隔时长
     */
    public static int getSkinChangeIntervalTime() {
        IExperiment e = Apollo.n("freight_change_skin_interval_time").c();
        if (e != null) {
            try {
                // The fallback string "30" is parsed when the parameter is absent. A value such as
                // "abc" throws, is logged, and 30 is returned below; "45" returns 45.
                return Integer.parseInt(e.g("request_time", 30 + ""));
            } catch (Exception exception) {
                LogService.getInstance().errorWithThrowable(exception);

            }
        }

        return 30;

    }

    /**
     * 判断是否开启换肤逻辑
     */
    public static boolean isChangeSkinSwitchOn() {
        IToggle is = Apollo.n("freight_change_skin_switch");
        return is != null && is.a();
    }


    /**
     * 判断换肤闪屏是否来自DRN
     */
    public static boolean isChangeSkinSplashFromDrn() {
        IToggle is = Apollo.n("freight_change_skin_splash_from_drn");
        return is != null && is.a();
    }
}
