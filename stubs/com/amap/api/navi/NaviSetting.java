// Stand-in for the navigation SDK's settings: NaviSetting.
package com.amap.api.navi;

public class NaviSetting {
    private boolean screenAlwaysBright;

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public boolean isScreenAlwaysBright() {
        return screenAlwaysBright;
    }
}

