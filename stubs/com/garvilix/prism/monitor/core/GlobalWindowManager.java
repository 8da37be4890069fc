/* Stand-in for the Prism view-monitor SDK: holds the window observer. */
package com.garvilix.prism.monitor.core;

import android.content.Context;

public final class GlobalWindowManager {

    private static final GlobalWindowManager INSTANCE = new GlobalWindowManager();

    private final WindowObserver windowObserver = new WindowObserver();
    private Context context;

    public static GlobalWindowManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public WindowObserver getWindowObserver() {
        return windowObserver;
    }
}
