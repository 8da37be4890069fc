/*
 * Maps lifecycle pause and resume events to background and foreground signals for the bundle
 * downloader, and logs each one.
 */
package com.didi.drn.download.pkg.download.trigger;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.drn.download.pkg.BundleDownloadManager;
import com.didi.drn.download.pkg.utils.LogUtils;

public final class BundleDownloadLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onAppBackgrounded() {
        LogUtils.INSTANCE.logInfo("onAppBackgrounded");
        AppState.INSTANCE.dispatchBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onAppForegrounded() {
        LogUtils.INSTANCE.logInfo("onAppForegrounded");
        // The foreground state is dispatched before the download trigger is called, so the check
        // runs after the state has changed.
        AppState.INSTANCE.dispatchForeground();
        // Coming to the foreground re-runs the staged-download check (foreground and network).
        BundleDownloadManager.INSTANCE.getDownloadTransferTrigger().onNetworkChanged();
    }
}
