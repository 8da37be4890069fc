/* Stand-in for the wallet SDK's cashier task (a payment service, not rebuilt): it keeps the order it is given and
 * answers that the order is not paid (onFailed). Only a test's own call to setPaidForTest may make it answer success. */
package com.didi.didipay.pay;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;

import java.util.Map;

public class DidipayTask {
    private static final DidipayTask INSTANCE = new DidipayTask();
    private DDPSDKPayParams payParams;
    private boolean paidForTest;

    public interface CallBack {
        void onSuccess();

        void onFailed();

        void onCancel();
    }

    public static DidipayTask getInstance() {
        return INSTANCE;
    }

    public void pay(Context context, DDPSDKPayParams params, CallBack callBack) {
        payParams = params;
        if (callBack == null) {
            return;
        }
        if (paidForTest) {
            callBack.onSuccess();
        } else {
            callBack.onFailed();
        }
    }

    public DDPSDKPayParams getPayParams() {
        return payParams;
    }

    public Map<String, String> getExtInfo() {
        return payParams == null ? null : payParams.extInfo;
    }

    /** For tests only: makes the next payments answer paid (true) or unpaid (false). */
    public void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
