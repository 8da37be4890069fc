// Stand-in for the maker's UniBridge SDK (not served): the app name the bridge is set up with.
package com.didichuxing.unifybridge.core;

public class InitParam {
    private final String appName;

    public InitParam(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
