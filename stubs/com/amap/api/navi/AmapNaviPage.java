// Stand-in for the navigation SDK's built-in navigation page: AmapNaviPage.
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK's own route page cannot be shown here: the callback hears at once that the page
     * failed to start.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (callback != null) {
            callback.onInitNaviFailure();
        }
    }

    public void exitRouteActivity() {
    }
}

