/*
 * Watches the event bus for the end of an appeal: once registered through BusUtils, any of four
 * events unregisters this watcher so later events no longer reach it. The four events are cancel
 * or done, each from either the native screen or the H5 page. When logging is enabled,
 * construction logs the open.
 */
package com.didichuxing.diface.appeal.internal;

import com.didichuxing.dfbasesdk.ottoevent.H5AppealCancelEvent;
import com.didichuxing.dfbasesdk.ottoevent.H5AppealDoneEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.squareup.otto.Subscribe;

public class AppealWatcher {

    private final boolean logEnabled;

    public AppealWatcher(boolean logEnabled) {
        this.logEnabled = logEnabled;
        if (logEnabled) {
            LogEvents.logOpen();
        }
    }

    // 取消
    @Subscribe
    public void onCancel(AppealCanceledEvent event) {
        unregisterAndLogClose();
    }

    // 取消 h5
    @Subscribe
    public void onH5Cancel(H5AppealCancelEvent event) {
        unregisterAndLogClose();
    }

    // 完成
    @Subscribe
    public void onDone(AppealDoneEvent event) {
        unregisterAndLogClose();
    }

    // 完成 h5
    @Subscribe
    public void onH5Done(H5AppealDoneEvent event) {
        unregisterAndLogClose();
    }

    /**
     * All four end handlers share this step, so every exit logs the close before unregistering,
     * and only when logging was enabled at construction.
     */
    private void unregisterAndLogClose() {
        if (logEnabled) {
            LogEvents.logClose();
        }
        BusUtils.unregister(this);
    }

}
