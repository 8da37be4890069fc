/* Stand-in for the Hummer cashier SDK's pay manager (a payment core, not rebuilt): it keeps the page's
 * order and view and answers every payment unpaid: code 3 (failed), message "unpaid", the order as extra.
 * Only a test's own call of setPaidForTest makes it answer paid (code 1). */
package com.didi.pay;

import android.app.Activity;

import com.didi.payment.hummer.base.UPHMBaseView;

import org.json.JSONException;
import org.json.JSONObject;

public class HummerPayBizManager implements IHummerPayBiz {
    public static final int CODE_PAID = 1;
    public static final int CODE_UNPAID = 3;
    private static boolean paidForTest;
    private final Activity activity;
    private final HummerPayParam payParam;
    private final UPHMBaseView view;

    public HummerPayBizManager(Activity activity, HummerPayParam payParam, UPHMBaseView view) {
        this.activity = activity;
        this.payParam = payParam;
        this.view = view;
    }

    @Override
    public void pay(final CallBack2 callBack) {
        if (callBack == null) {
            return;
        }
        final String extra = extra();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paidForTest) {
                    callBack.onResult(CODE_PAID, "paid", extra);
                } else {
                    callBack.onResult(CODE_UNPAID, "unpaid", extra);
                }
            }
        });
    }

    private String extra() {
        JSONObject o = new JSONObject();
        try {
            o.put("out_trade_id", payParam.outTradeID == null ? "" : payParam.outTradeID);
            o.put("oid", payParam.orderID == null ? "" : payParam.orderID);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
