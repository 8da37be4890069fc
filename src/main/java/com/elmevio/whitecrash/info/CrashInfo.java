/*
 * Mutable exception rule made of a name, a message and an optional device list, with setters that
 * return this for chaining.
 */
package com.elmevio.whitecrash.info;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashInfo {
    public String name;  // exception name
    public String message; //exception messgae

    public List<DeviceInfo> deviceInfos;

    public CrashInfo() {
        super();
    }

    /**
     * The list is created lazily, so getDeviceInfos returns null until the first device is added;
     * CopyOnWriteArrayList lets readers iterate while devices are added.
     */
    public CrashInfo addDeviceInfo(DeviceInfo deviceInfo) {
        if (null == this.deviceInfos) {
            this.deviceInfos = new CopyOnWriteArrayList<>();
        }
        this.deviceInfos.add(deviceInfo);
        return this;
    }

    public List<DeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }


    public CrashInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public CrashInfo setName(String name) {
        this.name = name;
        return this;
    }
}
