// Stand-in for the maker's push SDK (com.didi.sdk.push.dpush): where the push connection goes
// (the app provides it through ServiceRegistry).
package com.didi.sdk.push.dpush;

public interface DiDiPushDataGenerator {
    String getIP();

    int getPort();

    Integer getPushRole();

    String getAppId();
}
