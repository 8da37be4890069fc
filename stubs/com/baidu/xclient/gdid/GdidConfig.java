/* Stand-in for the device-id SDK's app credentials; none are set in this build, so no URL is signed. */
package com.baidu.xclient.gdid;

public final class GdidConfig {
    public static String appId = "";
    public static String appSecret = "";

    private GdidConfig() {
    }
}
