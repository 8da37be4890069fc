/*
 * Answers questions about the device: WsgSecInfo identifiers, the model, a display, OS and app
 * version string, whether GPS and a SIM are present, and manufacturer or brand keyword matches. It
 * also reads a text file. getDeviceModel and getDeviceInfo build their values once under a lock on
 * DeviceUtil.class and keep them in volatile static fields. getDeviceInfo gets its version fields
 * through AppUtil.getPackageInfo, which locks on the same class.
 */
package com.didiglobal.express.driver.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didichuxing.foundation.io.Streams;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.FileReader;
import java.util.List;

public final class DeviceUtil {
    public static final String XIAOMI_KEYWORD = "xiaomi";
    public static final String HONGMI_KEYWORD = "hongmi";

    public static String getSecureDeviceId(Context context) {
        return WsgSecInfo.i(context);
    }

    public volatile static String deviceModel;

    public static String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            synchronized (DeviceUtil.class) {
                // The second check inside the lock means that threads which waited on the first
                // check do not assign the field again.
                if (TextUtils.isEmpty(deviceModel))
                    deviceModel = Build.MODEL;
            }
        }
        return deviceModel;
    }

    public volatile static String deviceInfo;

    public static String getDeviceInfo(Context context) {
        if (TextUtils.isEmpty(deviceInfo)) {
            synchronized (DeviceUtil.class) {
                if (TextUtils.isEmpty(deviceInfo)) {
                    // If package info is missing or fails to load, these stay empty and the string
                    // ends in two empty segments.
                    String vName = "";
                    String vCode = "";
                    try {
                        PackageInfo packageInfo = AppUtil.getPackageInfo(context);
                        if (packageInfo != null) {
                            vName = packageInfo.versionName;
                            vCode = String.valueOf(packageInfo.versionCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DisplayMetrics dms = context.getResources().getDisplayMetrics();
                    String model = Build.MODEL;
                    String device = Build.DEVICE;
                    device = model + '-' + device;
                    // Underscores separate the fields of deviceInfo, so turning spaces and
                    // underscores into hyphens keeps model and device from adding fields. For
                    // example, "Pixel 7" and "panther" become "Pixel-7-panther".
                    device = device.replace(' ','-').replace('_','-');
                    // For example, a 1080x2400 screen, SDK 33, release 13 and version "1.2.0" code
                    // 120 give "_didigsui_1080_2400_Pixel-7-panther_33_13_1.2.0_120".
                    deviceInfo = "_didigsui_" + dms.widthPixels + "_" + dms.heightPixels + "_"
                            + device + "_" + Build.VERSION.SDK + "_" + Build.VERSION.RELEASE + "_" + vName + "_" + vCode;
                }
            }
        }
        return deviceInfo;
    }

    @Deprecated
    public static String getLegacyDeviceInfo(Context context) {
        return "";
    }

    public static boolean hasGpsProvider(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A device with no location service reports no GPS.
        if (locationManager == null) {
            return false;
        }
        List<String> providers = locationManager.getAllProviders();
        return (providers != null && providers
                .contains(LocationManager.GPS_PROVIDER));
    }

    public static boolean matchesManufacturerOrBrand(String keyword) {
        String manu = android.os.Build.MANUFACTURER;
        // Only the Build values are lower-cased, not the keyword, so a keyword with capitals such
        // as "Xiaomi" never matches. A match is a substring test, so "redmi-xiaomi" matches
        // "xiaomi".
        boolean manufacturerMatches = (manu != null && manu.toLowerCase().contains(keyword));
        return manufacturerMatches || (android.os.Build.BRAND != null && android.os.Build.BRAND
                .toLowerCase().contains(keyword));
    }

    public static boolean matchesAny(String... keywords) {
        // This returns on the first keyword that matches. With no keywords it returns false.
        for (String keyword : keywords) {
            if (matchesManufacturerOrBrand(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return matchesAny(XIAOMI_KEYWORD, HONGMI_KEYWORD);
    }

    public static boolean hasSim(Context context) {
        boolean ret = false;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Both READY and NETWORK_LOCKED count as a SIM being present. Any exception, including
            // a null manager, leaves ret false.
            if (TelephonyManager.SIM_STATE_READY == manager.getSimState()
                    || TelephonyManager.SIM_STATE_NETWORK_LOCKED == manager.getSimState()) {
                ret = true;
            } else
                ret = false;
        } catch (Exception e) {
        }
        return ret;
    }

    public static String readFileContent(String file) {
        try {
            // The whole file is returned trimmed. Any failure prints the trace and returns null.
            return Streams.readFully(new FileReader(file)).trim();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }
}
