/* Stand-in for the mini-program container SDK (outside code): what to open (the mini-program's app
 * id), built as RouteConfig.Builder().m(appId).l(). */
package com.didi.dimina.container.secondparty.route;

public class RouteConfig {
    public final String appId;

    private RouteConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        /** The app id. */
        public Builder m(String appId) {
            this.appId = appId;
            return this;
        }

        /** Builds. */
        public RouteConfig l() {
            return new RouteConfig(appId);
        }
    }
}
