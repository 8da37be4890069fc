/*
 * Reads integer and string values from the app's manifest meta-data through the package manager
 * and memoizes them in a map shared by every instance. Each getter checks the cache first and
 * reads the manifest on a miss. If the manifest read throws, the error is logged and a fixed
 * fallback is returned.
 */
package com.didiglobal.express.driver.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.HashMap;
import java.util.Map;

public class AppMetaLoader {

    public static final String TAG = "AppMetaLoader";
    public final Context context;

    /**
     * Static, so every instance shares it. Int and string lookups use one key space, so a value
     * cached by one getter is a miss for the other.
     */
    public static final Map<String, Object> cache = new HashMap<>();

    public AppMetaLoader() {
        this(DriverApplication.getInstance());
    }

    public AppMetaLoader(Context context) {
        this.context = context;
    }

    public int getIntValue(String key) {
        try {
            Object value = cache.get(key);
            if (value instanceof Integer) {
                return Integer.parseInt(value.toString());
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        try {
            int val = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(key, -1000);

            // Only positive values are cached. An absent key yields -1000, which is returned but
            // read again from the manifest on the next call.
            if (val > 0) {
                cache.put(key, val);
            }

            return val;
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "[getIntValue]", e);
        }

        return -1;
    }

    public String getStringValue(String key) {
        try {
            Object value = cache.get(key);
            if (value instanceof String) {
                return value.toString();
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }

        try {
            String value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key, "-1");

            // Unlike the int path, this caches every result, including the "-1" default for an
            // absent key.
            cache.put(key, value);

            return value;

        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "[getStringValue]", e);
        }

        return "";
    }
}
