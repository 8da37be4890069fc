/*
 * Wraps SharedPreferences: strings are kept in private preference files named by tag, and the last
 * camera error is stored as JSON under the error key of the camera file.
 */
package com.didi.nb_camera.utils;

import android.content.Context;

import com.didi.nb_camera.base.model.CameraErrorInfo;

public class Storage {
    public static String DEFAULT_SPACE = "camera";
    public static String ERROR = "error";

    public static String getString(String tag, String key) {
        Context context = SystemUtils.getContext();
        // A missing key yields the empty string, so getLastError returns empty until saveError has
        // run.
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static String getLastError() {
        return getString(DEFAULT_SPACE, ERROR);
    }

    public static void putString(String tag, String key, String value) {
        Context context = SystemUtils.getContext();
        // apply writes to disk asynchronously; each saveError overwrites the previously stored
        // error.
        context.getSharedPreferences(tag, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static void saveError(CameraErrorInfo cameraErrorInfo) {
        putString(DEFAULT_SPACE, ERROR, GsonUtils.gson.toJson(cameraErrorInfo));
    }
}
