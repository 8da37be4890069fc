/* Stand-in for the cross-platform tracking SDK (outside code): who an event comes from. */
package com.didi.crossplatform.track.model;

import java.util.HashMap;
import java.util.Map;

public class TrackConfig {
    public String appId;
    public String appVersion;
    public String sdkType;
    public String sdkVersion;
    public String pageUrl;
    public String moduleName;
    public String moduleVersion;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_version", appVersion);
        map.put("sdk_type", sdkType);
        map.put("sdk_version", sdkVersion);
        map.put("page_url", pageUrl);
        map.put("module_name", moduleName);
        map.put("module_version", moduleVersion);
        return map;
    }
}
