// Stand-in for the Hummer SDK (com.didi.hummer): the tracker adapter that apps extend; it keeps the
// bundle info of each page url for the error reports.
package com.didi.hummer.trace;

import com.didi.hummer.adapter.tracker.BundleInfo;
import com.didi.hummer.adapter.tracker.ITrackerAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultTrackerAdapter implements ITrackerAdapter {
    public String sdkType = "Hummer";
    public String sdkVersion = "3.1.29";
    public String appId;
    public String appVersion;
    public final Map<String, BundleInfo> bundleInfoMap = new ConcurrentHashMap<>();

    public DefaultTrackerAdapter(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    @Override
    public void h(String url, String moduleName, String moduleVersion) {
        if (url != null) {
            bundleInfoMap.put(url, new BundleInfo(url, moduleName, moduleVersion));
        }
    }

    @Override
    public void i(String url, Exception e) {
    }
}
