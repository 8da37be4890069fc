/*
 * Receiver for the events a JS command handler dispatches.
 */
package com.didichuxing.dfbasesdk.webview.bizjscmd;

import com.didichuxing.dfbasesdk.webview.JsCallbackEvent;

public interface IJsCallback {

    void onEvent(JsCallbackEvent event);
}
