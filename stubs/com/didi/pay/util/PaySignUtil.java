/* Stand-in for the Hummer cashier's card sign flow (a payment service, not rebuilt): no card can be signed
 * here, so it answers failure (1) on the main thread. */
package com.didi.pay.util;

import android.app.Activity;

import com.didi.pay.method.PayMethod;
import com.didi.pay.model.VisaSignParam;

public class PaySignUtil {
    public static final int CODE_FAIL = 1;

    public static void sign(Activity activity, VisaSignParam param, final PayMethod.ResultCallback callback) {
        if (callback == null) {
            return;
        }
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CODE_FAIL, "card sign unavailable", null);
            }
        });
    }
}
