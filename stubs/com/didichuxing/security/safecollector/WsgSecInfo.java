/* Stand-in for the security SDK's device-info collector: the app and device facts, read from Android. */
package com.didichuxing.security.safecollector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class WsgSecInfo {
    private static volatile Context sContext;

    private WsgSecInfo() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The app's package name, once init has run; else null. */
    public static String m0() {
        return sContext == null ? null : sContext.getPackageName();
    }

    /** The app's version name, or "" when unknown. */
    public static String appVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String osType(Context context) {
        return "Android";
    }

    public static String osVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String mobileType(Context context) {
        return Build.MODEL;
    }
    // Members below added by part E (identity/security) as their callers use them.
    private static Context ctx(Context context) {
        return context != null ? context : sContext;
    }

    /** Same as init. */
    public static void H(Context context) {
        init(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            Context c = ctx(context);
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String appVersionName(Context context) {
        return appVersion(context);
    }

    public static String getAppVersion(Context context) {
        return appVersion(context);
    }

    public static String getAppVersionName(Context context) {
        return appVersion(context);
    }

    /** Version name of the app that init was given, or "". */
    public static String getAppVersion() {
        return sContext == null ? "" : appVersion(sContext);
    }

    public static String getDefaultAppVersion() {
        return getAppVersion();
    }

    public static String p() {
        return getAppVersion();
    }

    public static String appName(Context context) {
        try {
            Context c = ctx(context);
            return String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return appName(context);
    }

    /** The app's own package name. */
    public static String packageName(Context context) {
        Context c = ctx(context);
        return c == null ? "" : c.getPackageName();
    }

    public static String getPackageName(Context context) {
        return packageName(context);
    }

    public static String n0(Context context) {
        return packageName(context);
    }

    /** The app id of the host, set by nobody here, so empty. */
    public static String getAppId() {
        return "";
    }

    public static int m(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String t() {
        return Build.BRAND;
    }

    public static String u(Context context) {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String c0() {
        return Build.MODEL;
    }

    public static String d0(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String k0() {
        return Build.VERSION.RELEASE;
    }

    public static String l0(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, or "": its callers send it as app_version / appVersion. */
    public static String q(Context context) {
        return appVersion(ctx(context));
    }

    /** ANDROID_ID of this device, or "". */
    public static String i(Context context) {
        try {
            String id = android.provider.Settings.Secure.getString(ctx(context).getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** A stable fingerprint of the device: hex SHA-256 of ANDROID_ID, brand and model. */
    public static String getDeviceFingerprint() {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((i(null) + "|" + Build.BRAND + "|" + Build.MODEL).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDdfp() {
        return getDeviceFingerprint();
    }

    /** A numeric id of this install: its first-install time. */
    public static String p0(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "0" : String.valueOf(info.firstInstallTime);
    }

    /** "wifi", "mobile" or "none". */
    public static String h0(Context context) {
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx(context)
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** True when the app is debuggable. */
    public static boolean isDebuggable() {
        return sContext != null
                && (sContext.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    public static boolean M() {
        return isDebuggable();
    }

    public static boolean isDebugMode(Context context) {
        init(context);
        return isDebuggable();
    }

    /** Log to the session only in a debuggable app. */
    public static boolean N(Context context) {
        return isDebugMode(context);
    }

    public static boolean isSafety() {
        return isDebuggable();
    }

    /** True when no process of this app is in the foreground. */
    public static boolean isBackground() {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(info);
        return info.importance > android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isAppBackground() {
        return isBackground();
    }

    public static boolean J() {
        return isBackground();
    }

    /** Where the app was installed from (the installer package), or "". */
    public static String getSecInfo(Context context) {
        try {
            Context c = ctx(context);
            String installer = c.getPackageManager().getInstallerPackageName(c.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
