// Stand-in for the maker's push SDK (com.didi.sdk.push): push settings; whether IPv6 is tried first.
package com.didi.sdk.push;

public final class PushItem {
    public static boolean connectIpv6First = false;

    private PushItem() {
    }
}
