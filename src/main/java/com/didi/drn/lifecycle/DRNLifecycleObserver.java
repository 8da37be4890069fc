/*
 * Forwards the pause and resume events of whatever lifecycle owner it is registered on to the
 * DRNState singleton, as app-background and app-foreground dispatches.
 */
package com.didi.drn.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class DRNLifecycleObserver implements LifecycleObserver {
    public DRNLifecycleObserver() {
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public final void onAppBackgrounded() {
        DRNState.INSTANCE.dispatchAppBackground();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public final void onAppForegrounded() {
        DRNState.INSTANCE.dispatchAppForeground();
    }
}
