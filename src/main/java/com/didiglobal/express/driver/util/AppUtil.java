/*
 * Caches device and app values in volatile static fields. Each getter fills its field from
 * WsgSecInfo on the first call that finds it unset: null or empty for strings, null for the
 * PackageInfo, and 0 for the SDK code. Only getPackageInfo takes a lock, and it builds on
 * getAppChannel by passing that value as the package name. DeviceUtil.getDeviceInfo calls
 * getPackageInfo while it already holds the same DeviceUtil.class lock.
 */
package com.didiglobal.express.driver.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class AppUtil {
    public static volatile String imei;
    public static volatile String deviceSn;
    public static volatile String wifiMac;
    public static volatile PackageInfo packageInfo;
    public static volatile String appChannel;
    public static volatile int sdkVersionCode;

    public static String getDefaultValue() {
        return "0";
    }


    public static String getImei(Context context) {
        // An empty result from WsgSecInfo is stored but still counts as unset, so the next call
        // queries again.
        if (TextUtils.isEmpty(imei)) {
            imei = WsgSecInfo.u(context);
        }
        return imei;
    }

    public static String getDeviceSn(Context context) {
        if (TextUtils.isEmpty(deviceSn)) {
            deviceSn = WsgSecInfo.d0(context);
        }
        return deviceSn;
    }

    public static String getWifiMac(Context context) {
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMac = WsgSecInfo.l0(context);
        }
        return wifiMac;
    }

    public static PackageInfo getPackageInfo(Context context) {
        if (packageInfo == null) {
            // This locks DeviceUtil.class, the same monitor DeviceUtil's getters use. Java
            // monitors are reentrant, so getDeviceInfo can call in here while holding it.
            synchronized (DeviceUtil.class) {
                if (packageInfo == null) {
                    try {
                        // The channel string is used as the package name. On any failure the stack
                        // trace is printed, the field stays null, and the next call tries again.
                        packageInfo = context.getPackageManager().getPackageInfo(getAppChannel(context),
                                PackageManager.GET_CONFIGURATIONS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return packageInfo;
    }

    public static String getAppChannel(Context context) {
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = WsgSecInfo.n0(context);
        }
        return appChannel;
    }

    public static int getSdkVersionCode(Context context) {
        // 0 marks the code as not loaded, so if WsgSecInfo returns 0 it is asked again on every
        // call.
        if (sdkVersionCode == 0)
            sdkVersionCode = WsgSecInfo.m(context);
        return sdkVersionCode;
    }

    public static volatile String deviceId;

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = WsgSecInfo.q(context);
        }
        return deviceId;
    }

    public static boolean isSdkAvailable() {
        return WsgSecInfo.M();
    }
}
