package com.didichuxing.dfbasesdk.utils;

import android.os.Build;

public class SystemUtils {
    /**
     * The device's ABIs, most preferred first.
     */
    public static String getCpuInfo() {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS) + " " + Runtime.getRuntime().availableProcessors();
    }
}
