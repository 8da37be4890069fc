/*
 * Lets JS code listen to and send push messages by command number. A JS callback is wrapped once
 * as a push listener and registered for the given command. JSON text from JS is split into a
 * command and a body and sent. Both static maps are shared by every caller: one keeps each
 * callback's wrapper, the other counts that callback's adds. On removal both entries are dropped
 * once the count is one or less.
 */
package com.didi.hummerx.comp.push.didi;

import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Component("HMXTCPService")
public class HMXTCPService {

    /**
     * Keyed by the JS callback object, so removal only finds a listener when the same callback
     * instance is passed; adding that callback again reuses the stored listener.
     */
    private static final Map<JSCallback, PushListener> callbackMap = new HashMap<JSCallback, PushListener>();

    /**
     * Counts adds per callback; e.g. two adds then one remove leaves 1, and the next remove drops
     * both entries.
     */
    private static final Map<JSCallback, Integer> countMap = new HashMap<JSCallback, Integer>();

    @JsMethod("addTcpListener")
    public static void addTcpListener(int cmd, JSCallback callback){
        PushListener listener = callbackMap.get(callback);
        if (listener == null) {
            // Only the body reaches JS; the command number handed to the listener is not passed
            // on.
            listener = (cmd1, body) -> callback.call(body);
            callbackMap.put(callback, listener);
        }
        Integer count = countMap.get(callback);
        countMap.put(callback, count == null ? 1 : count + 1);
        PushService.getInstance().register(cmd,listener);
    }

    @JsMethod("removeTcpListener")
    public static void removeTcpListener(int cmd, JSCallback callback){
        PushService.getInstance().unregister(cmd,callbackMap.get(callback));
        Integer count = countMap.get(callback);
        if (count != null && count > 1) {
            countMap.put(callback, count - 1);
        } else {
            callbackMap.remove(callback);
            countMap.remove(callback);
        }
    }

    @JsMethod("sendTcpMessage")
    public static void sendTcpMessage(String bodyStr){
        // Null or empty input returns without sending anything.
        if (TextUtils.isEmpty(bodyStr))return;

        try {
            JSONObject bodyObj = new JSONObject(bodyStr);
            // Expects JSON such as {"cmd": 5, "body": "..."}; a missing cmd or body throws, and
            // the catch means nothing is sent.
            int cmd = bodyObj.getInt("cmd");
            String body = bodyObj.getString("body");
            PushService.getInstance().send(cmd, body);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
