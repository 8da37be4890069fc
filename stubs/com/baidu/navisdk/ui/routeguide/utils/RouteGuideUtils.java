// Stand-in for the navigation SDK's route-guide helpers; without a running guidance, no offset and not on a highway.
package com.baidu.navisdk.ui.routeguide.utils;

public class RouteGuideUtils {
    public static int getRouteGuideOffset(boolean portrait) {
        return 0;
    }

    public static boolean isHighway() {
        return false;
    }
}
