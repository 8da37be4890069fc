/*
 * Base class that keeps one JS callback and forwards events to it.
 */
package com.didichuxing.dfbasesdk.webview.bizjscmd;

import com.didichuxing.dfbasesdk.webview.JsCallbackEvent;

public abstract class AbsJsCmdHandler implements IBizJsCmdHandler {

    public IJsCallback callback;

    public void setCallback(IJsCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same object.
     */
    public final void dispatchEvent(JsCallbackEvent event) {
        IJsCallback callback = this.callback;
        if (callback != null) {
            callback.onEvent(event);
        }
    }
}
