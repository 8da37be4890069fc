/*
 * Gives script code a call flow through the NumSecurityManager singleton. init forwards setup
 * params together with the stored Context. preCall saves the call params and reports the pre-bind
 * outcome to a script callback as 0 or 1. makeCall then dials with the params saved by the most
 * recent preCall, so calling it before any preCall passes a null NumCallParam.
 */
package com.didiglobal.express.driver.hummer.export;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.daijia.number.NumCallParam;
import com.didi.daijia.number.NumInitParam;
import com.didi.daijia.number.NumSecurityManager;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.service.log.LogService;

@Component("NumberSecurity")
public class HMNumberSecurity {
    private static final String TAG = "HMNumberSecurity";
    /**
     * Set by preCall even when it goes on to report failure, and read by makeCall.
     */
    private NumCallParam mNumCallParam;
    private Context mContext;
    /**
     * Codes sent to the script callback: 0 on failure or when no top activity exists, 1 on
     * success.
     */
    private static final int PRECALL_FAILURE = 0;
    private static final int PRECALL_SUCCESS = 1;

    public HMNumberSecurity(Context context) {
        mContext = context;
    }

    @JsMethod("init")
    public void init(NumInitParam params) {
        LogService.getInstance().infoWithTag(TAG,"init");
        NumSecurityManager.getInstance().init(mContext, params);
    }



    @JsMethod("makeCall")
    public void makeCall() {
        // The top activity may be null; it is passed on here without the check that preCall makes.
        Activity activity = ActivityUtils.getTopActivity();
        NumSecurityManager.getInstance().makeCall(activity, mNumCallParam);
    }

    @JsMethod("preCall")
    public void preCall(NumCallParam numCallParam,final JSCallback jsCallback) {
        mNumCallParam = numCallParam;
        Activity activity = ActivityUtils.getTopActivity();
        // Without a foreground activity no pre-bind is attempted, and the callback receives
        // PRECALL_FAILURE at once.
        if (activity != null) {
            LogService.getInstance().infoWithTag(TAG,"preCall");
            NumSecurityManager.getInstance().preBindAndCall(activity, numCallParam, new NumCallParam.PreCallback() {
                @Override
                public void onFailure() {
                    if (jsCallback != null) {
                        jsCallback.call(PRECALL_FAILURE);
                    }
                }

                @Override
                public void onSuccess() {
                    if (jsCallback != null) {
                        jsCallback.call(PRECALL_SUCCESS);
                    }
                }
            });
        } else {
            LogService.getInstance().infoWithTag(TAG,"preCall failure");
            if (jsCallback != null) {
                jsCallback.call(PRECALL_FAILURE);
            }
        }
    }
}
