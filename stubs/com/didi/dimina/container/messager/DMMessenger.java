/* Stand-in for the mini-program container SDK (outside code): carries messages from the service
 * layer to a page's web engine. */
package com.didi.dimina.container.messager;

import com.didi.dimina.container.webengine.WebViewEngine;

import org.json.JSONObject;

public class DMMessenger {
    public void sendToWebView(WebViewEngine engine, String event, JSONObject message) {
        engine.onMessage(event, message);
    }
}
