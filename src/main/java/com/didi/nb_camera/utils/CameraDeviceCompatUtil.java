/*
 * Brand check used by the Camera2 preview-size pickers to prefer the second-smallest 4:3 size.
 */
package com.didi.nb_camera.utils;

import android.os.Build;

public class CameraDeviceCompatUtil {

    /**
     * 判断是否是华为或荣耀设备
     */
    public static boolean isHuaweiDevice() {
        // Upper-casing makes both checks case-insensitive; the manufacturer matches anywhere in
        // the string, the model only as a prefix.
        String brand = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();
        return brand.contains("HUAWEI") || brand.contains("HONOR")
                || model.startsWith("HUAWEI") || model.startsWith("HONOR");
    }
}
