/*
 * Ties batch polling to lifecycle events. On pause it logs and stops BatchProcessor polling; on
 * resume it logs and calls onBackToForeground. The lifecycle finds these methods by their
 * annotations, not by their names, so renaming a method does not change dispatch, but removing an
 * annotation stops that call.
 */
package com.draberio.bundle.manager.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.draberio.bundle.manager.core.batch.BatchProcessor;
import com.draberio.bundle.manager.util.LogUtils;

public final class BundleLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onAppBackgrounded() {
        LogUtils.INSTANCE.logInfo("onAppBackgrounded drn-bundle-manager");
        BatchProcessor.INSTANCE.stopPolling();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onAppForegrounded() {
        LogUtils.INSTANCE.logInfo("onAppForegrounded drn-bundle-manager");
        BatchProcessor.INSTANCE.onBackToForeground();
    }
}
