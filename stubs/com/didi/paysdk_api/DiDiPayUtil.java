/* Stand-in for the pay SDK bridge to the wallet (outside code): hands the order to the wallet stand-ins,
 * DidipayTask (answers unpaid) and DidipayPageSDK (its account pages answer fail). */
package com.didi.paysdk_api;

import android.content.Context;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.paysdk_business_base.didipay.DDPSDKCode;
import com.didi.paysdk_business_base.didipay.DiDiPayCallBack;
import com.didi.paysdk_business_base.didipay.DiDiPayCompleteCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DiDiPayUtil {

    /** The wallet channel is built in. */
    public static boolean c() {
        return true;
    }

    /** Pays the signed order given as JSON text through the wallet. */
    public static void l(Context context, String json, final DiDiPayCallBack callBack) throws JSONException {
        JSONObject o = new JSONObject(json);
        DDPSDKPayParams params = new DDPSDKPayParams();
        params.merchant_id = o.optString("merchant_id", null);
        params.noncestr = o.optString("noncestr", null);
        params.out_trade_no = o.optString("out_trade_no", null);
        params.prepay_id = o.optString("prepay_id", null);
        params.sign = o.optString("sign", null);
        params.sign_type = o.optString("sign_type", null);
        params.timestamp = o.optString("timestamp", null);
        params.token = o.optString("token", null);
        params.device_no = o.optString("device_no", null);
        params.extInfo = toMap(o.optJSONObject("extInfo"));
        DidipayTask.getInstance().pay(context, params, new DidipayTask.CallBack() {
            @Override
            public void onSuccess() {
                callBack.onSuccess();
            }

            @Override
            public void onFailed() {
                callBack.onFailed();
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }
        });
    }

    /** Asks the wallet to verify the pay password (token, extInfo, ... given as JSON text). */
    public static void n(Context context, String json, final DiDiPayCompleteCallBack callBack) throws JSONException {
        JSONObject o = new JSONObject(json);
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        params.token = o.optString("token", null);
        params.extInfo = toMap(o.optJSONObject("extInfo"));
        DidipayPageSDK.verifyPwdNativeWithParams(context, params, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode code, String msg, Map result) {
                callBack.a(DDPSDKCode.of(code), msg, result);
            }
        });
    }

    private static Map<String, String> toMap(JSONObject o) {
        if (o == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, o.optString(key));
        }
        return map;
    }
}
