/* Stand-in for the bundle SDK (outside code): the installed bundle version of an app. */
package com.didi.mait.sdk.bean;

public class AppInfo {
    public final String appId;
    public final String version;

    public AppInfo(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppInfo{appId=" + appId + ", version=" + version + "}";
    }
}
