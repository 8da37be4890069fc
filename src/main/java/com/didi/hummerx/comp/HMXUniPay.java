package com.didi.hummerx.comp;

import android.app.Activity;
import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.universal.pay.onecar.UniversalPayAPI;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

/**
 * Exposed to JS as "UniPay": opens the universal cashier (openUniPay) or the pre-authorisation
 * cashier (openUniPrepay) of the page's activity and closes them. The callback gets true when the
 * order was paid, false when the cashier was left unpaid.
 */
@Component("UniPay")
public class HMXUniPay {
    private final Context context;

    public HMXUniPay(Context context) {
        this.context = context;
    }

    @JsMethod("openUniPay")
    public void openUniPay(UniversalPayParams params, JSCallback callback) {
        if (context instanceof Activity) {
            UniversalPayAPI.startPaymentActivity((Activity) context, params, resultOf(callback));
        }
    }

    @JsMethod("openUniPrepay")
    public void openUniPrepay(UniversalPayParams params, JSCallback callback) {
        if (context instanceof Activity) {
            UniversalPayAPI.startPrepayActivity((Activity) context, params, resultOf(callback));
        }
    }

    @JsMethod("closePay")
    public void closePay() {
        UniversalPayAPI.closePaymentActivity();
    }

    @JsMethod("closePrePay")
    public void closePrePay() {
        UniversalPayAPI.closePrepayActivity();
    }

    private static IUniversalPayPsngerManager.CallBack resultOf(JSCallback callback) {
        return new IUniversalPayPsngerManager.CallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.call(true);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.call(false);
                }
            }
        };
    }
}
