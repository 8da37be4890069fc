/* Stand-in for the mini-program container SDK (outside code): turns a route into the config an
 * instance starts with. */
package com.didi.dimina.container.secondparty.route;

import android.content.Context;

import com.didi.dimina.container.DMConfig;

public class RouteParseManager {
    public static DMConfig b(Context context, RouteConfig route) {
        DMConfig config = new DMConfig();
        config.getLaunchConfig().setAppId(route.appId);
        return config;
    }
}
