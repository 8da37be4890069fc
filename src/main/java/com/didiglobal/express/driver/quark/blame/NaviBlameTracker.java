/*
 * Reports navigation events under the Navi module through one lazily created instance.
 */
package com.didiglobal.express.driver.quark.blame;

import java.util.Map;

public class NaviBlameTracker {
    public static final String MODULE_NAVI = "Navi";

    public static class SingletonHolder {
        public static NaviBlameTracker INSTANCE = new NaviBlameTracker();
    }

    public static NaviBlameTracker getInstance() {
        return NaviBlameTracker.SingletonHolder.INSTANCE;
    }

    /**
     * OrderId is put before attrs, so an OrderId key in attrs replaces it. BlameTracker still adds
     * the running order as _OrderId.
     */
    public void reportEvent(String event, String orderId, Map attrs) {
        BlameEvent.create(MODULE_NAVI, event).putAttr("OrderId", orderId).putAttrs(attrs).report();
    }

}
