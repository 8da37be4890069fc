/*
 * Device entry in a rule with an id, tags and string properties; equality uses only deviceId, so
 * sets and contains checks treat entries with the same id as one.
 */
package com.elmevio.whitecrash.info;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceInfo {
    public String deviceId;
    public List<String> tags = new CopyOnWriteArrayList<>();

    public Map<String , String> properties = new ConcurrentHashMap<>();

    public DeviceInfo() {
        super();
    }

    public DeviceInfo addTag(String tag){
        tags.add(tag);
        return this;
    }

    public List<String> getTags() {
        return tags;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Replaces the default ConcurrentHashMap with the caller's map reference, null included.
     */
    public DeviceInfo setProperties(Map<String, String> properties) {
        this.properties = properties;
        return this;
    }

    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }


    /**
     * TextUtils.equals treats two null ids as equal, so all devices without an id equal each
     * other; tags and properties play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof DeviceInfo) {
            return TextUtils.equals(this.deviceId, ((DeviceInfo)obj).getDeviceId());
        }
        return false;
    }

    /**
     * Returns 0 for a null id, which agrees with equals treating null ids as equal.
     */
    @Override
    public int hashCode() {
        if (null == this.deviceId) {
            return 0;
        }
        return deviceId.hashCode();
    }
}
