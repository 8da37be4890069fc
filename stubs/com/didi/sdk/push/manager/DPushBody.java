// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): the payload of one push.
package com.didi.sdk.push.manager;

public class DPushBody {
    private final byte[] data;

    public DPushBody(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
