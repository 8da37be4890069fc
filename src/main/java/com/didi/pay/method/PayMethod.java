package com.didi.pay.method;

import android.content.Context;

import java.util.Map;

/**
 * A channel of the Hummer cashier. The cashier page calls the action its script asks for; a channel
 * overrides the actions it supports, and the others answer failure (1) at once.
 */
public abstract class PayMethod {

    /** The outcome of one action: code (0 success, 1 failure, 2 cancel, 8 unsupported), message, result data. */
    public interface ResultCallback {
        void onResult(int code, String msg, Map<String, Object> result);
    }

    public static final int CODE_FAIL = 1;

    /** The pay channel id this method was made for. */
    public final int channelId;
    public final Context context;

    public PayMethod(int channelId, Context context) {
        this.channelId = channelId;
        this.context = context;
    }

    public void pay(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void sign(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void openWXMiniProgram(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void signAndShowCardManager(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void onlyCallTaxi(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void auth3ds(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void creditCardAuth(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    public void inputPhoneForPayToken(Map<String, Object> params, ResultCallback callback) {
        unsupported(callback);
    }

    /** Frees what the channel holds; the cashier calls it when the page closes. */
    public void release() {
    }

    public void destroy() {
        release();
    }

    private void unsupported(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(CODE_FAIL, "unsupported", null);
        }
    }
}
