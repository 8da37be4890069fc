/* Stand-in for the IM SDK (outside code): a business's IM config (listeners, registered plugins). */
package com.didi.beatles.im.access.utils;

import java.util.ArrayList;
import java.util.List;

public class IMBusinessConfig {
    public final int businessId;
    public ConfigLoadListener configListener;
    public ConfigLoadListener.IMConfigIMChatPageRightIconCallBack configShowIcon;
    public final List<Integer> pluginList = new ArrayList<>();

    public IMBusinessConfig(int businessId) {
        this.businessId = businessId;
    }

    public void registerPlugin(int pluginId) {
        if (!pluginList.contains(pluginId)) {
            pluginList.add(pluginId);
        }
    }
}
