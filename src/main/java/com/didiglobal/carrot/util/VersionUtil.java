/*
 * Builds the user agent from the app name, the app version and fixed library version strings,
 * caching the app name and rabbit version in static fields. For example, app name "X" with version
 * "2.0" gives "X/2.0 Rabbit/1.4.11 Carrot/1.5.17".
 */
package com.didiglobal.carrot.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.didichuxing.security.safecollector.WsgSecInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VersionUtil {
    public static String carrotVersion = "1.5.17";
    public static String rabbitVersion = "";
    public static String userAgent = "";

    public static String getCarrotVersion() {
        return carrotVersion;
    }

    public static String getRabbitVersion() {
        if (TextUtils.isEmpty(rabbitVersion)) {
            try {
                rabbitVersion = "1.4.11";
            } catch (Throwable e) {
                rabbitVersion = "";
            }
        }
        return rabbitVersion;
    }

    public static String getFullUserAgent(Context context){
        return getBaseUserAgent(context) + "/" + WsgSecInfo.appVersionName(context) + " Rabbit/" +
                getRabbitVersion() + " Carrot/" + carrotVersion;
    }

    public static String getBaseUserAgent(Context context){
        // An empty cached value is fetched again, so an empty app name is looked up on every call.
        if (TextUtils.isEmpty(userAgent)){
            userAgent = WsgSecInfo.appName(context);
        }
        return userAgent;
    }
}
