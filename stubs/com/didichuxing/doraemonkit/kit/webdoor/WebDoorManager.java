/*
 * Stand-in for the debug tool panel's "open a url" entry: the app's callback opens it.
 */
package com.didichuxing.doraemonkit.kit.webdoor;

import android.content.Context;

public final class WebDoorManager {
    private static WebDoorCallback callback;

    private WebDoorManager() {
    }

    public static void setWebDoorCallback(WebDoorCallback webDoorCallback) {
        callback = webDoorCallback;
    }

    public interface WebDoorCallback {
        void overrideUrlLoading(Context context, String url);
    }
}
