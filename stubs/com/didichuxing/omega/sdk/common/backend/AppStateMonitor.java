// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners when the app comes to the foreground or goes to the background. */
public final class AppStateMonitor {

    public interface AppStateListener {
        void onInForeground();
        void onInBackground();
    }

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean inForeground;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void registerAppStateListener(AppStateListener l) {
        listeners.add(l);
    }

    public void unregisterAppStateListener(AppStateListener l) {
        listeners.remove(l);
    }

    /** Whether an activity of the app is started now. */
    public boolean isInForeground() {
        return inForeground;
    }

    void dispatch(boolean foreground) {
        inForeground = foreground;
        for (AppStateListener l : listeners) {
            if (foreground) l.onInForeground(); else l.onInBackground();
        }
    }
}
