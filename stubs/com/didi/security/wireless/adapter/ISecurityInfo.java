// Stand-in for the wireless security SDK's user-info provider: what the app hands the SDK.
package com.didi.security.wireless.adapter;

public interface ISecurityInfo {
    String getUid();

    String getPhone();

    String getTicket();

    /** Called once setup ends, with the SDK's init code. */
    void onInit(int initCode);
}
