/*
 * Stand-in for the debug tool panel (DoraemonKit): keeps the app's kits and runs their
 * onAppInit at install; the floating panel itself is not drawn.
 */
package com.didichuxing.doraemonkit;

import android.app.Application;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didichuxing.doraemonkit.kit.webdoor.WebDoorManager;

import java.util.ArrayList;
import java.util.List;

public final class DoraemonKit {
    private static final List<AbstractKit> KITS = new ArrayList<>();

    private DoraemonKit() {
    }

    public static void install(Application app, List<AbstractKit> selfKits, String productId) {
        KITS.clear();
        if (selfKits != null) {
            KITS.addAll(selfKits);
        }
        for (AbstractKit kit : KITS) {
            kit.onAppInit(app);
        }
    }

    public static void setWebDoorCallback(WebDoorManager.WebDoorCallback callback) {
        WebDoorManager.setWebDoorCallback(callback);
    }
}
