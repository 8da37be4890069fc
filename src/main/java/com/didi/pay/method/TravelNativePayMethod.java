/*
 * Provides card-manager signing and a direct taxi call for the travel cashier.
 * signAndShowCardManager builds sign parameters and hands the caller's callback straight to
 * PaySignUtil. onlyCallTaxi tracks the request, forwards the api data to a globally held listener
 * and reports success 0 on the UI thread.
 */
package com.didi.pay.method;

import android.app.Activity;
import android.content.Context;

import com.didi.pay.model.VisaSignParam;
import com.didi.pay.util.PaySignUtil;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.hummer.listener.OnlyCallTaxiListener;
import com.didi.payment.hummer.utils.CommonUtil;
import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

public class TravelNativePayMethod extends PayMethod {

    public TravelNativePayMethod(int id, Context context) {
        super(id, context);
    }

    /**
     * Posts the result on the UI thread and skips a null callback; the result map is always null
     * here.
     */
    private void postResult(final int resultCode, final String msg, final ResultCallback callback) {
        if (callback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, msg, null);
                }
            });
        }
    }

    @Override
    public void signAndShowCardManager(Map<String, Object> params, ResultCallback callback) {
        // Bind type 4 is used when params are null or lack bindType; a value such as "6" replaces
        // it, while a non-numeric string makes parseInt throw NumberFormatException.
        int bindType = 4;
        if (params != null && params.containsKey("bindType")) {
            bindType = Integer.parseInt(((String) params.get("bindType")));
        }
        VisaSignParam param = new VisaSignParam();
        param.bindType = bindType;
        param.channelId = channelId;
        // Apart from this flag, the sign parameters match those built by VisaPayMethod.sign.
        param.isShowManagerCardPage = true;
        // context must be an Activity, or the cast throws ClassCastException.
        PaySignUtil.sign((Activity) context, param, callback);
    }

    @Override
    public void onlyCallTaxi(Map<String, Object> params, ResultCallback callback) {
        // 直接打车，走自行实现的打车逻辑
        String apiData = (String)params.get("p_api_data");
        Map<String, Object> param = new HashMap<>();
        param.put("p_api_data", apiData);
        RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", "HummerNewCashierView_onlyCallTaxi", param);

        // The listener is a static field on CommonUtil; when it is unset the taxi call is skipped,
        // yet success is still posted below.
        OnlyCallTaxiListener listener = CommonUtil.commonOnlyCallTaxiListener;
        if (listener != null) {
            listener.onlyCallTaxi(apiData);
        }
        // Success is reported whether or not a listener handled the call.
        postResult(0, "成功", callback);
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        super.destroy();
    }
}
