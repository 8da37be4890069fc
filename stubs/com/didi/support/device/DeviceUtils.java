// Stand-in for the maker's device SDK (com.didi.support.device): device identifiers. d() is the
// IMEI, which apps may not read on Android 10 and later, so it is empty, as the SDK reports it there.
package com.didi.support.device;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String d() {
        return "";
    }
}
