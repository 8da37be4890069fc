/*
 * Small Android helpers: screen size from display metrics, dp-to-pixel conversion, and a report
 * parameter map that merges business JSON fields with device and app details from WsgSecInfo.
 */
package com.didichuxing.carface.toolkit;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SystemUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Adding 0.5 rounds positive values to the nearest pixel. Example: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5. A metrics failure returns 0.
        return (int) (dpValue * scale + 0.5f);
    }

    @NonNull
    public static Map<String, Object> buildParams(Context app, String bizParams) {
        Map<String, Object> params = new HashMap<>();
        try {
            // Invalid or null bizParams throws here and is caught, so an empty map comes back. A
            // failure further down returns the keys added so far.
            JSONObject jsonParams = new JSONObject(bizParams);
            //业务参数
            for (Iterator<String> iter = jsonParams.keys(); iter.hasNext(); ) {
                String key = iter.next();
                params.put(key, jsonParams.get(key));
            }
            //设备信息
            String appVersion = WsgSecInfo.getAppVersion(app);
            String userAgent = String.format("Android/%s %s/%s"
                    , WsgSecInfo.getOsVersion(app)
                    , WsgSecInfo.getAppName(app)
                    , appVersion);
            // Device keys are put after the business keys, so they replace any business field with
            // the same name.
            params.put("brand", WsgSecInfo.getBrand());
            params.put("appVersion", appVersion);
            params.put("sdkVersion", "3.1.26");
            params.put("model", WsgSecInfo.getModel());
            params.put("userAgent", userAgent);
            //记录时间
            params.put("recordTime", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return params;
    }
}
