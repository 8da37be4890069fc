/*
 * Registered lifecycle callbacks that handle two events. When one of the listed app activities is
 * created from a saved-state bundle, the splash screen is launched in a new task. This happens at
 * most once while the static rebuild flag stays set, and nothing here clears it. A resumed
 * WXEntryActivity is finished unless the freight_driver_not_finish_wxentry toggle is present and
 * a() returns true. The other callbacks do nothing.
 */
package com.didiglobal.express.driver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.wechatbase.WXEntryActivity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.SplashActivity;
import com.didiglobal.express.driver.ui.listenorderdetect.ListenOrderDetectActivity;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

public class DriverActivityLifeCycleCallBacks implements Application.ActivityLifecycleCallbacks {
    public static String TAG = "DriverActivityLifeCycleCallBacks";

    public static boolean rebuild = false;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // A non-null bundle means the system is recreating this activity from saved state rather
        // than starting it fresh.
        if (savedInstanceState != null
                && (activity instanceof CustomHummerActivity
                    || activity instanceof MainActivity
                    || activity instanceof ListenOrderDetectActivity
                    || activity instanceof WebViewActivity
                    || activity instanceof EDMainActivity
                    || activity instanceof RouteResultToNaviActivity
                    )) {
            if (!rebuild) {
                LogService.getInstance().infoWithTag(TAG, "onActivityCreated: rebuild ==false");
                SplashActivity.launchInNewTask(activity);
                rebuild = true;
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activity instanceof WXEntryActivity) {
            LogService.getInstance().infoWithTag(TAG, "onActivityResumed activity is WXEntryActivity");
            IToggle iToggle = Apollo.o("freight_driver_not_finish_wxentry", false);
            // A null toggle falls through to finish(), the same as a() returning false.
            if (iToggle != null && iToggle.a()) {

            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
