/*
 * Holds two process-wide static providers and reads through them. One supplies the app key and a
 * weakly held Context; the other supplies user and order details. setConfig and setUserConfig must
 * run before the getters return real data. Until then the string getters return an empty string
 * and getUserIdLong returns 0.
 */
package com.didiglobal.express.driver.audiorecord.recordbase;

import android.content.Context;

import java.lang.ref.WeakReference;

public class RecordConfig {

    public static IConfig sConfigProvider;
    public static IUserConfig sUserConfigProvider;

    /**
     * Returns null when no provider is set, when the provider gives no reference, or when the
     * referenced Context has been garbage-collected.
     */
    public static Context getContext() {
        if (sConfigProvider == null || sConfigProvider.getContextRef() == null) {
            return null;
        }
        Context context = sConfigProvider.getContextRef().get();
        if (context != null) {
            // Callers always get the application context, not whichever Context the provider
            // stored.
            context = context.getApplicationContext();
        }
        return context;
    }

    public static void setConfig(IConfig config) {
        sConfigProvider = config;
    }

    public static void setUserConfig(IUserConfig config) {
        sUserConfigProvider = config;
    }

    public static String getAppKey() {
        // Once a provider is set, its value passes through unchanged, so a provider that returns
        // null yields null here instead of the empty-string fallback.
        return sConfigProvider == null ? "" : sConfigProvider.getAppKey();
    }

    public static long getUserIdLong() {
        return sUserConfigProvider == null ? 0 : sUserConfigProvider.getUserIdLong();
    }

    public static String getOrderIds() {
        return sUserConfigProvider == null ? "" : sUserConfigProvider.getOrderIds();
    }

    public static String getToken() {
        return sUserConfigProvider == null ? "" : sUserConfigProvider.getToken();
    }

    public static String getUserId() {
        return sUserConfigProvider == null ? "" : sUserConfigProvider.getUserId();
    }

    public static String getUserPhone() {
        return sUserConfigProvider == null ? "" : sUserConfigProvider.getUserPhone();
    }

    public interface IConfig {

        String getAppKey();

        WeakReference<Context> getContextRef();
    }

    public interface IUserConfig {

        long getUserIdLong();

        String getOrderIds();

        String getToken();

        String getUserId();

        String getUserPhone();

    }
}
