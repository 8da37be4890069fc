/*
 * Supplies the manifest meta-data key names for the navigation and TTS credentials. It also stores
 * strings in one private SharedPreferences file and converts dp to pixels.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 导航相关的公共常量与工具方法。
 */
public class BaiduNaviUtils {

    /**
     * This is also the SharedPreferences file name, so writePref and readPref share one store.
     */
    public final static String APP_FOLDER_NAME = "express";


    /**
     * TTS 密钥的 meta-data 键名
     */
    public static String getSecretKeyName() {
        return "com.baidu.opentts.SECRET_KEY";
    }


    /**
     * API Key 的 meta-data 键名
     */
    public static String getApiKeyName() {
        return "com.baidu.lbsapi.API_KEY";
    }


    /**
     * TTS APP_ID 的 meta-data 键名
     */
    public static String getAppIdKey() {
        return "com.baidu.opentts.APP_ID";
    }

    /**
     * TTS AUTH_SN 的 meta-data 键名
     */
    public static String getAuthSnKey() {
        return "com.baidu.opentts.AUTH_SN";
    }


    /**
     * 使用SharedPreferences存储键值对。
     */
    public static void writePref(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(APP_FOLDER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 使用SharedPreferences读取存储键值对。
     */
    public static String readPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(APP_FOLDER_NAME, Context.MODE_PRIVATE);
        // A missing key yields an empty string, not null.
        return sp.getString(key, "");
    }

    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
