/* Stand-in for the wallet SDK's hybrid bridge (outside code): takes the page's parameters and answers them
 * SM4-encrypted ({code 2, data}); when the crypto library refuses, the answer is code 3 with no data. */
package com.didi.didipay.web.hybird.model;

import android.webkit.ValueCallback;

import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayEncryptSMValueCallback implements ValueCallback<String> {
    private final DidipayCallbackFunction function;

    public DidipayEncryptSMValueCallback(DidipayCallbackFunction function) {
        this.function = function;
    }

    @Override
    public void onReceiveValue(String value) {
        String cipher = DidipaySMUtils.encryptSm4(value);
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", cipher == null ? 3 : 2);
            answer.put("data", cipher);
        } catch (JSONException ignored) {
        }
        if (function != null) {
            function.onCallBack(1, answer);
        }
    }
}
