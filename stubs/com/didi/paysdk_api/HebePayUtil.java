/* Stand-in for the co-branded card pay SDK bridge (outside code): no such channel is built into this app. */
package com.didi.paysdk_api;

public class HebePayUtil {

    public static boolean b() {
        return false;
    }
}
