// Stand-in for the maker's analytics SDK (com.didichuxing.omega.sdk): written from its callers in this tree.
package com.didichuxing.omega.sdk.common.backend;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears every activity of the app once Omega.init has registered it, passes the events on to the
 * added listeners and tells the app-state listeners when the app goes to the foreground or back.
 */
public final class ActivityLifecycleRegister implements Application.ActivityLifecycleCallbacks {

    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);
        void onActivityStarted(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityStopped(Activity activity);
        void onActivityDestroyed(Activity activity);
    }

    private static final List<ActivityLifecycleListener> sListeners = new CopyOnWriteArrayList<>();
    private static final ActivityLifecycleRegister INSTANCE = new ActivityLifecycleRegister();
    private static Application sRegistered;
    private int started;

    private ActivityLifecycleRegister() {
    }

    public static synchronized void register(Application app) {
        // Once per application object (a test process creates one per test).
        if (sRegistered != app) {
            app.registerActivityLifecycleCallbacks(INSTANCE);
            sRegistered = app;
        }
    }

    public static void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        sListeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        for (ActivityLifecycleListener l : sListeners) l.onActivityCreated(activity, state);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            AppStateMonitor.getInstance().dispatch(true);
            AnalysisActivityListener.dispatch(true);
        }
        for (ActivityLifecycleListener l : sListeners) l.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener l : sListeners) l.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener l : sListeners) l.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener l : sListeners) l.onActivityStopped(activity);
        if (started > 0 && --started == 0) {
            AppStateMonitor.getInstance().dispatch(false);
            AnalysisActivityListener.dispatch(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener l : sListeners) l.onActivityDestroyed(activity);
    }
}
