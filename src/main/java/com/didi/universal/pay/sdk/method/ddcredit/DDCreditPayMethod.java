/*
 * Completes a payment at once: dopay ignores the prepay info and only signals onComplete on the
 * inherited callback, while the support and validity checks accept any input.
 */
package com.didi.universal.pay.sdk.method.ddcredit;

import android.content.Context;

import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;

public class DDCreditPayMethod<T extends PrepayInfo> extends PayMethod {
    public DDCreditPayMethod(Context context) {
        super(context);
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {

        // With no callback registered, dopay has no effect at all.
        if (mCallBack != null) {
            mCallBack.onComplete();
        }
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        return true;
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return true;
    }

    @Override
    public int getChannelID() {
        return 161;
    }

    @Override
    public boolean supportSign() {
        return true;
    }

    @Override
    public int getRequestCodeForSign() {
        return 102;
    }
}
