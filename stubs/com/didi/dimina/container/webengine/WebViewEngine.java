/* Stand-in for the mini-program container SDK (outside code): a page's web engine. The real engine
 * renders the mini-program page; here it knows its instance and takes the messages sent to it. */
package com.didi.dimina.container.webengine;

import com.didi.dimina.container.DMMina;

import org.json.JSONObject;

public interface WebViewEngine {
    DMMina getDmMina();

    void onMessage(String event, JSONObject message);
}
