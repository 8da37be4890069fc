/*
 * Delivers each flow Result to the listener held by FlowMonitor on the Android main thread. It
 * posts a Runnable to a Handler bound to the main Looper, so onResult runs after dispatchResult
 * has already returned.
 */
package com.didiglobal.lambo.flow;

import android.os.Handler;
import android.os.Looper;

import com.didiglobal.lambo.flow.model.Result;

class FlowCallback {

    public static FlowCallback instance;
    public Handler mainHandler;

    public FlowCallback() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static FlowCallback getInstance() {
        if (instance == null) {
            synchronized (FlowCallback.class) {
                if (instance == null) {
                    instance = new FlowCallback();
                }
            }
        }
        return instance;
    }

    public void dispatchResult(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 返回最终结果
                OnFlowMonitorListener listener = FlowMonitor.getInstance().listener;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
