// Stand-in for the security SDK's hook config bean (filled by HookConfigParser): version, switch, items.
package com.didi.security.wireless.apollo.json.bean;

import java.util.ArrayList;
import java.util.List;

public final class HookConfig {

    public final int version;
    public final boolean enable;
    public final List<HookMethodConfig> items;

    public HookConfig(int version, boolean enable, List<HookMethodConfig> items) {
        this.version = version;
        this.enable = enable;
        this.items = items;
    }

    /** The config when none could be read: version 1, enabled, no hooked methods. */
    public static HookConfig defaultConfig() {
        return new HookConfig(1, true, new ArrayList<HookMethodConfig>());
    }
}
