// Stand-in for the navigation SDK's guidance view controller; without a running guidance, the plain layout.
package com.baidu.navisdk.ui.routeguide.control;

public class RGViewController {
    private static final RGViewController INSTANCE = new RGViewController();

    public static RGViewController getInstance() {
        return INSTANCE;
    }

    public int getTopOffset() {
        return 0;
    }

    public boolean isNewGuideShown() {
        return false;
    }

    public boolean isFullScreenMode() {
        return false;
    }

    public boolean isMiniModeEnabled() {
        return false;
    }
}
