// Stand-in for the navigation SDK's display-cutout check; no cutout known.
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

public class DisplayCutoutManager {
    private static final DisplayCutoutManager INSTANCE = new DisplayCutoutManager();

    public static DisplayCutoutManager getInstance() {
        return INSTANCE;
    }

    public boolean hasDisplayCutout() {
        return false;
    }
}
