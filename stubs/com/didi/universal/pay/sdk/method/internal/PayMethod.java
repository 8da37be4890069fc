/* Stand-in for the universal cashier SDK (a payment core, not rebuilt): the base of the channel
 * methods. It holds what they read (context, token, app id, the caller's callback) and logs each
 * posted result; the channels themselves decide every outcome. */
package com.didi.universal.pay.sdk.method.internal;

import android.content.Context;
import android.util.Log;

import com.didi.universal.pay.sdk.method.model.PayInfo;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

public abstract class PayMethod {

    /** What the caller hears of one payment: done, or an error type (1 cancel, 5 fail) and text. */
    public interface PayCallBack {
        void onComplete();

        void onError(int errorType, String message);
    }

    protected Context mContext;
    protected String mToken;
    protected String mAppId;
    protected PayCallBack mCallBack;

    public PayMethod(Context context) {
        mContext = context;
    }

    public abstract void dopay(PrepayInfo prepayInfo);

    public abstract <T> boolean checkPaySupport(T t);

    public abstract <T> boolean checkDataValid(T t);

    public abstract int getChannelID();

    public abstract int getRequestCodeForSign();

    public boolean supportSign() {
        return false;
    }

    /** Mini-program payment; channels without one post no result. */
    public void startWxMini(PayInfo payInfo) {
    }

    public void removeListener() {
        mCallBack = null;
    }

    protected void postPayResult(ThirdPayResult result) {
        Log.i("PayMethod", "channel " + getChannelID() + " result " + result);
    }
}
