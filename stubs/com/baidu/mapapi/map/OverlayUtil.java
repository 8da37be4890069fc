/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

public class OverlayUtil {
    private static boolean overlayUpgrade;

    public static void setOverlayUpgrade(boolean upgrade) {
        overlayUpgrade = upgrade;
    }

    public static boolean isOverlayUpgrade() {
        return overlayUpgrade;
    }
}
