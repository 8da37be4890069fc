/* Stand-in for the WeChat pay SDK bridge (outside code): the WeChat open SDK is linked, so the channel is offered. */
package com.didi.paysdk_api;

public class WxPayUtil {

    public static boolean f() {
        return true;
    }
}
