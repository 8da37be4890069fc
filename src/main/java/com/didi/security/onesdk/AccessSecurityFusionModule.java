package com.didi.security.onesdk;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 side of the capture SDK ("OneSDKAccessSecurityModule"): a page starts a capture flow with
 * {bizType (BIZ_TYPE name), bizCode, oneId, token, cardArray} and gets {code, message, result}.
 */
public class AccessSecurityFusionModule extends BaseHybridModule {

    public AccessSecurityFusionModule(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    @JsInterface("startDetection")
    public void startDetection(JSONObject params, final CallbackFunction callback) {
        JSONObject jsParams = params == null ? new JSONObject() : params;
        BIZ_TYPE bizType;
        try {
            bizType = BIZ_TYPE.valueOf(jsParams.optString("bizType"));
        } catch (IllegalArgumentException e) {
            bizType = null;
        }
        List<String> cards = new ArrayList<>();
        JSONArray array = jsParams.optJSONArray("cardArray");
        for (int i = 0; array != null && i < array.length(); i++) {
            cards.add(array.optString(i));
        }
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .bizType(bizType)
                .bizCode(jsParams.optInt("bizCode"))
                .oneId(jsParams.optString("oneId"))
                .token(jsParams.optString("token"))
                .cardArray(cards)
                .build();
        AccessSecurity.startDetection(param, new OneSdkCallback() {
            @Override
            public void onResult(CollectResult result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", result.code);
                    json.put("message", result.message);
                    json.put("result", result.result == null ? new JSONObject() : result.result);
                } catch (JSONException ignored) {
                }
                callback.call(json);
            }
        });
    }
}
