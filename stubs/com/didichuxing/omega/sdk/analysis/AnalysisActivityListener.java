// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.analysis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the app-state listeners that hear foreground and background changes. */
public final class AnalysisActivityListener {
    private static final List<AppStateListener> sListeners = new CopyOnWriteArrayList<>();

    private AnalysisActivityListener() {
    }

    public static void addAppStateListener(AppStateListener l) {
        sListeners.add(l);
    }

    public static void removeAppStateListener(AppStateListener l) {
        sListeners.remove(l);
    }

    public static void dispatch(boolean foreground) {
        for (AppStateListener l : sListeners) {
            if (foreground) l.applicationForegrounded(); else l.applicationBackgrounded();
        }
    }
}
