/*
 * Stand-in for the number-protection SDK: calls go through a virtual number that its server
 * binds; that server can't be had, so binding fails and no call is placed.
 */
package com.didi.daijia.number;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class NumSecurityManager {
    private static final String TAG = "NumSecurityManager";
    private static final NumSecurityManager INSTANCE = new NumSecurityManager();

    private Context context;
    private NumInitParam initParam;

    private NumSecurityManager() {
    }

    public static NumSecurityManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, NumInitParam param) {
        context = ctx == null ? null : ctx.getApplicationContext();
        initParam = param;
    }

    /** Binds a protected number for the call; with no binding server the answer is a failure. */
    public void preBindAndCall(Activity activity, NumCallParam param, NumCallParam.PreCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /** The older SDK's name of preBindAndCall (the daijia Hummer component calls it). */
    public void preCall(Activity activity, NumCallParam param, NumCallParam.PreCallback callback) {
        preBindAndCall(activity, param, callback);
    }

    /** Dials the bound number; none is ever bound here. */
    public void makeCall(Context context, NumCallParam param) {
        Log.i(TAG, "no protected number is bound; no call placed");
    }
}
