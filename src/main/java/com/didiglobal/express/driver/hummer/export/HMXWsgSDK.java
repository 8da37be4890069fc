/*
 * Exposes one JavaScript-callable method, sendEvent, which passes an event name and JSON text
 * unchanged to SecurityWrapper.sendEvent.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.security.wireless.adapter.SecurityWrapper;

@Component("HMXWsgSDK")
public class HMXWsgSDK {

    @JsMethod("sendEvent")
    public static void sendEvent(String event, String json) {
        SecurityWrapper.sendEvent(event, json);
    }
}
