/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.HttpUtils: where event logs go. */
package com.didi.greatwall.frame.http;

public class HttpUtils {
    public static String getLogUrl() {
        return GreatWallHttp.HOST + "/log/report";
    }
}
