// Stand-in for the maker's push SDK (com.didi.sdk.push): a connection attempt's outcome; 0 = connected.
package com.didi.sdk.push;

public class PushConnResult {
    private final int retCode;

    public PushConnResult(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
