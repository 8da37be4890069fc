/*
 * Keeps one process-wide application context and device-id hooks in static fields shared by all
 * callers. init, or initOnce, stores the context only on the first call, and getDeviceId checks
 * that flag before it answers.
 */
package com.didi.raven.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceUtils {

    public static final String IMEI = "imei_";

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 自定义设备id提供
     */
    public interface CustomIdSupplier {
        String getId();
    }

    public static CustomIdSupplier customIdSupplier;

    /**
     * 初始化
     */
    public static void init(Context context) {
        initOnce(context, true);
    }

    public static void initOnce(Context context, boolean initOrNot) {
        // getAndSet lets the store happen once even when threads race, so a later call with a
        // different context is ignored.
        if (!initialized.getAndSet(true)) {
            appContext = requireNonNull(context).getApplicationContext();
            // Falls back to the caller's own context when it reports no application context.
            appContext = appContext == null ? context : appContext;
        }
    }

    public static <T> T requireNonNull(T x) {
        if (x == null) throw new NullPointerException();
        return x;
    }


    /**
     * 设置自定义id提供
     */
    public static synchronized void setCustomIdSupplier(CustomIdSupplier customIdSupplier) {
        DeviceUtils.customIdSupplier = customIdSupplier;
    }

    public static String cachedId;

    public synchronized static String getDeviceId() {
        if (!initialized.get()) {
            return "";
        }
        return "";
    }


}
