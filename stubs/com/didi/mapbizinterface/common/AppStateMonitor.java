// Stand-in for the maker's map business interface SDK (com.didi.mapbizinterface.common): written from its callers in this tree.
package com.didi.mapbizinterface.common;

/**
 * Whether the app is in the foreground, as the analytics SDK's app-state monitor counts the
 * started activities once the app's start has registered it.
 */
public final class AppStateMonitor {

    public enum AppState {
        FOREGROUND,
        BACKGROUND
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public AppState getAppState() {
        return com.didichuxing.omega.sdk.common.backend.AppStateMonitor.getInstance().isInForeground()
                ? AppState.FOREGROUND : AppState.BACKGROUND;
    }
}
