/*
 * Reads the remote config namespace "nbcamera" to choose a camera implementation and an error
 * limit. getApolloParam is the common reader: when isApolloEnabled is true it takes the named
 * entry from the namespace's "params" JSON object, and otherwise, or on any exception, it returns
 * the caller's default. getCameraType checks that namespace, then app and OS version thresholds,
 * then matches the device model against three comma-separated lists before falling back to a
 * general "type" value. It returns CAMERA_ONE whenever a check fails or nothing matches.
 */
package com.didi.nb_camera.utils;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.model.CameraType;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.Arrays;

import org.json.JSONObject;

public class ApolloUtils {
    /**
     * Namespace used by every lookup in this class.
     */
    public static final String NAMESPACE = "nbcamera";


    /**
     * 根据型号匹配拍照类型：camera2、camera1、system
     * （需满足版本条件；匹配顺序：1、特定型号 2、通用策略 3、默认）
     */
    public static CameraType getCameraType() {
        // With the namespace off, no parameters are read and camera1 is used.
        if (!isApolloEnabled(NAMESPACE)) {
            return CameraType.CAMERA_ONE;
        }
        NBCamera.reportEvent(TrackEvents.NB_CAMERA_PROCESS_LOG, "action: camera apollo is open");

        String type = ApolloUtils.getApolloParam(NAMESPACE, "type", "");
        String camera2Devices = ApolloUtils.getApolloParam(NAMESPACE, "camera2_devices", "");
        String camera1Devices = ApolloUtils.getApolloParam(NAMESPACE, "camera1_devices", "");
        String systemDevices = ApolloUtils.getApolloParam(NAMESPACE, "system_devices", "");

        // Thresholds default to "0" when unset, so any positive version passes.
        String versionCode = ApolloUtils.getApolloParam(NAMESPACE, "versionCode", "0");
        String androidVersion = ApolloUtils.getApolloParam(NAMESPACE, "androidVersion", "0");

        //型号
        String model = SystemUtils.getModel();
        //版本判断：App版本号与Android系统版本号均需大于配置值
        int codeVersion = Integer.parseInt(SystemUtils.getVersionCode());
        // Strictly greater: an app version code equal to the threshold gives "0" and forces
        // CAMERA_ONE; code 120 against "100" gives "1".
        String appVersion = codeVersion > Integer.parseInt(versionCode) ? "1" : "0";

        String osVersion = "0";
        // A non-numeric system version or threshold leaves osVersion "0", which also forces
        // CAMERA_ONE.
        try {
            int sVersion = Integer.parseInt(SystemUtils.getSystemVersion());
            int lVersion = Integer.parseInt(androidVersion);
            osVersion = sVersion > lVersion ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appVersion.equals("1") && osVersion.equals("1")) {
            //1. 匹配机型
            boolean use2AccurateMatch = Arrays.asList(camera2Devices.split(",")).contains(model);
            boolean use1AccurateMatch = Arrays.asList(camera1Devices.split(",")).contains(model);
            boolean useSysAccurateMatch = Arrays.asList(systemDevices.split(",")).contains(model);
            //2. 通用策略
            CameraType cameraType;
            if (use2AccurateMatch) {
                cameraType = CameraType.CAMERA_TWO;
            } else if (use1AccurateMatch) {
                cameraType = CameraType.CAMERA_ONE;
            } else if (useSysAccurateMatch) {
                cameraType = CameraType.SYSTEM;
            } else if (type.equals("camera2")) {
                cameraType = CameraType.CAMERA_TWO;
            } else if (type.equals("camera1")) {
                cameraType = CameraType.CAMERA_ONE;
            } else if (type.equals("system")) {
                cameraType = CameraType.SYSTEM;
            } else {
                cameraType = CameraType.CAMERA_ONE;
            }

            // Each resolved call reports all decision inputs and the final type as one event.
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_APOLLO_CONFIG,
                    "type = " + type +
                            " isEnableCamera = " + ApolloUtils.isApolloEnabled(NAMESPACE) +
                            " camera2Devices = " + camera2Devices +
                            " camera1Devices = " + camera1Devices +
                            " systemDevices = " + systemDevices +
                            " versionCode = " + versionCode +
                            " androidVersion = " + androidVersion +
                            " 最终类型：" + cameraType.name());
            return cameraType;

        } else {
            return CameraType.CAMERA_ONE;
        }
    }

    /**
     * 降级时间，读取配置但固定返回1
     */
    public static long getDowngradeTime() {
        // The configured value is still parsed, so a non-numeric entry throws
        // NumberFormatException before the result is returned.
        String downgradeTime = ApolloUtils.getApolloParam(NAMESPACE, "downgradeTime", "1");
        long downgradeTimeValue = Long.parseLong(downgradeTime);
        new StringBuilder().append("downgradeTime=").append(downgradeTimeValue);
        return 1;
    }

    /**
     * 最大错误次数
     */
    public static int getMaxErrorCount() {
        // Defaults to "1" when unset or the namespace is off; a JSON number comes back as a
        // string, so 3 and "3" both give 3.
        String downgradeErrorCount = ApolloUtils.getApolloParam(NAMESPACE, "maxErrorCount", "1");
        int downgradeErrCountValue = Integer.parseInt(downgradeErrorCount);
        new StringBuilder().append("maxErrorCount=").append(downgradeErrCountValue);
        return downgradeErrCountValue;
    }

    /**
     * 获取Namespace下的Param
     *
     * @param namespace    配置的namespace
     * @param defaultValue 获取失败返回默认值，以此判断参数的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> T getApolloParam(String namespace, String param,
                                       T defaultValue) {
        if (ApolloUtils.isApolloEnabled(namespace)) {
            JSONObject jsonObject = Apollo.n(namespace).c().toJsonObject();
            try {
                // A missing "params" object or key makes get throw JSONException, and a non-object
                // "params" fails the cast; both are caught and the default is returned.
                Object value = ((JSONObject) jsonObject.get("params")).get(param);
                // Numbers are converted only when the default is a String, so "versionCode": 100
                // comes back as "100"; other type mismatches are returned unchanged through the
                // unchecked cast.
                if (defaultValue instanceof String && value instanceof Number) {
                    value = String.valueOf(value);
                }
                return (T) value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 判断 namespace 是否开启
     */
    public static boolean isApolloEnabled(String namespace) {
        // Nothing is cached in this class, so every lookup queries again.
        return Apollo.n(namespace).a();
    }
}
