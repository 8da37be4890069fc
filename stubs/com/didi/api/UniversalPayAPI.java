/* Stand-in for the maker's universal pay cashier (a billing service): no payment can be made here, so every cashier answers
 * at once that the order is not paid (code CODE_UNPAID to AbsUniversalCallBack, onCancel to UniversalCallBack). */
package com.didi.api;

import android.content.Context;

import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.api.impl.UniversalCallBack;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import java.util.HashMap;

public class UniversalPayAPI {
    /** 1 means paid to the callers; this is the answer for an order left unpaid. */
    public static final int CODE_UNPAID = 2;

    public static void init(Context context) {
    }

    public static void startGeneralCashier(Context context, UniversalPayParams params, AbsUniversalCallBack callBack) {
        unpaid(callBack);
    }

    public static void startPrepayCashier(Context context, UniversalPayParams params, AbsUniversalCallBack callBack) {
        unpaid(callBack);
    }

    public static void startGuarantyActivity(Context context, UniversalPayParams params, UniversalCallBack callBack) {
        if (callBack != null) {
            callBack.onCancel();
        }
    }

    private static void unpaid(AbsUniversalCallBack callBack) {
        if (callBack != null) {
            callBack.a(CODE_UNPAID, "unpaid", new HashMap<String, Object>());
        }
    }
}
