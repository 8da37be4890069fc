// Stand-in for the maker's push protocol (com.didi.sdk.protobuf): message types on the push
// connection (the numbers are this stand-in's own; no server reads them here).
package com.didi.sdk.protobuf;

public enum MsgType {
    kMsgTypeAppPushMessageReq(0x0100);

    public final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
