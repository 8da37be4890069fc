/*
 * Holds shared static rule state: the registered CrashInfo rules, the device set gathered from
 * them, and extra string parameters, one copy for every caller.
 */
package com.elmevio.whitecrash;

import com.elmevio.whitecrash.info.CrashInfo;
import com.elmevio.whitecrash.info.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class CrashWhiteList {
    public static List<CrashInfo> crashInfos = new ArrayList<>();
    public static Set<DeviceInfo> deviceInfos = new HashSet<>();
    public static Map<String, String> extras = new ConcurrentHashMap<>();

    public CrashWhiteList() {

    }

    public static void addCrashInfo(CrashInfo crashInfo) {
        crashInfos.add(crashInfo);
    }

    public static List<CrashInfo> getCrashInfos() {
        return crashInfos;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Adds each non-null rule's devices into the shared set; since DeviceInfo equality uses
     * deviceId, devices with the same id merge, and the set is not cleared here, so it grows
     * across calls.
     */
    public static Set<DeviceInfo> getDeviceInfos() {
        for (CrashInfo crashInfo : crashInfos) {
            if (null != crashInfo && null != crashInfo.getDeviceInfos()
                    && !crashInfo.getDeviceInfos().isEmpty()) {
                deviceInfos.addAll(crashInfo.getDeviceInfos());
            }
        }
        return deviceInfos;
    }

    /**
     * Replaces the map reference instead of merging into it.
     */
    public static void setExtras(Map<String, String> extras) {
        CrashWhiteList.extras = extras;
    }
}
