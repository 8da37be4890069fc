/* Stand-in for the mini-program debug helper (outside code): its floating panel is the SDK's own UI.
 * This stand-in keeps the application from init and, when opened, asks for the overlay permission
 * that the panel needs. */
package com.didi.dimina.starbox;

import android.app.Application;
import android.content.Context;

import com.didi.dimina.starbox.util.PermissionUtil;

public class StarBox {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /** Opens the helper. */
    public static void g(Context context) {
        if (!PermissionUtil.INSTANCE.hasOverlayPermission(context)) {
            PermissionUtil.INSTANCE.requestOverlayPermission(context);
        }
    }
}
