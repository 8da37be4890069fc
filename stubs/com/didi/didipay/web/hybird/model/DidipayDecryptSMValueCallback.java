/* Stand-in for the wallet SDK's hybrid bridge (outside code): takes the page's cipher text and answers it
 * decrypted with key keyId ({code 2, data}); when the crypto library refuses, code 3 with no data. */
package com.didi.didipay.web.hybird.model;

import android.webkit.ValueCallback;

import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayDecryptSMValueCallback implements ValueCallback<String> {
    private final DidipayCallbackFunction function;
    private final String keyId;

    public DidipayDecryptSMValueCallback(DidipayCallbackFunction function, String keyId) {
        this.function = function;
        this.keyId = keyId;
    }

    @Override
    public void onReceiveValue(String value) {
        String plain = DidipaySMUtils.decryptSm4(value, keyId);
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", plain == null ? 3 : 2);
            answer.put("data", plain);
        } catch (JSONException ignored) {
        }
        if (function != null) {
            function.onCallBack(1, answer);
        }
    }
}
