/* Stand-in for the mini-program container SDK (outside code): versions of an installed mini-program. */
package com.didi.dimina.container.bean;

public class DMMinaVersionInfo {
    public final String appVersionCode;
    public final String appVersionName;
    public final String sdkVersionCode;
    public final String sdkVersionName;
    public final String appId;

    public DMMinaVersionInfo(String appVersionCode, String appVersionName, String sdkVersionCode, String sdkVersionName, String appId) {
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.sdkVersionCode = sdkVersionCode;
        this.sdkVersionName = sdkVersionName;
        this.appId = appId;
    }
}
