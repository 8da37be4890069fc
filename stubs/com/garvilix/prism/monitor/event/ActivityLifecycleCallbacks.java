/* Stand-in for the Prism view-monitor SDK: installs the monitor's window callback on each resumed activity. */
package com.garvilix.prism.monitor.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garvilix.prism.monitor.PrismMonitor;

public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityResumed(Activity activity) {
        PrismMonitor.installWindowCallback(PrismMonitor.getInstance(), activity.getWindow());
    }

    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
