// Stand-in for the navigation SDK's navigation modes: NaviType.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
    public static final int CRUISE = 3;
}

