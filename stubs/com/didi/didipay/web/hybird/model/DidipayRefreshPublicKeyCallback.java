/* Stand-in for the wallet SDK's hybrid bridge (outside code): refreshing the wallet server's public key
 * needs the wallet service (not rebuilt), so the page hears code 3 (failed) at once. */
package com.didi.didipay.web.hybird.model;

import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayRefreshPublicKeyCallback {

    public DidipayRefreshPublicKeyCallback(JSONObject params, DidipayCallbackFunction function) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 3);
        } catch (JSONException ignored) {
        }
        if (function != null) {
            function.onCallBack(1, answer);
        }
    }
}
