/*
 * Exposes a number-security manager to Hummer JavaScript as the NumberSecurity component,
 * delegating to its shared singleton. preCall stores its parameters in a field that makeCall later
 * reuses, so makeCall depends on an earlier preCall.
 */
package com.didi.daijia.hummer.component;

import android.app.Activity;
import android.content.Context;

import com.didi.daijia.number.NumCallParam;
import com.didi.daijia.number.NumInitParam;
import com.didi.daijia.number.NumSecurityManager;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.ph.foundation.log.PLog;

@Component("NumberSecurity")
public class HMNumberSecurity {

    private static final String TAG = "HMNumberSecurity";
    /**
     * Status codes passed to jsCallback: 0 for failure, 1 for success.
     */
    private static final int PRECALL_FAILURE = 0, PRECALL_SUCCESS = 1;

    private Context mContext;

    private NumCallParam mNumCallParam;

    public HMNumberSecurity(Context context){
        this.mContext = context;
    }

    @JsMethod("init")
    public void init(NumInitParam numInitParam){
        PLog.info(TAG,"init");
        NumSecurityManager.getInstance().init(mContext,numInitParam);
    }

    @JsMethod("preCall")
    public void preCall(NumCallParam numCallParam, final JSCallback jsCallback){
        // Stored before the Activity check, so makeCall reuses these params even after a failed
        // preCall.
        mNumCallParam = numCallParam;
        // The manager's preCall takes an Activity, so any other Context goes straight to failure.
        if(mContext instanceof Activity){
            PLog.info(TAG,"preCall");
            NumSecurityManager.getInstance().preCall((Activity) mContext, mNumCallParam, new NumCallParam.PreCallback() {
                @Override
                public void onSuccess() {
                    // The callback is optional; when it is null the result is dropped.
                    if(jsCallback != null){
                        jsCallback.F(PRECALL_SUCCESS);
                    }
                }

                @Override
                public void onFailure() {
                    if(jsCallback != null){
                        jsCallback.F(PRECALL_FAILURE);
                    }
                }
            });
        }else{
            PLog.info(TAG,"preCall failure");
            if(jsCallback != null){
                jsCallback.F(PRECALL_FAILURE);
            }
        }
    }

    @JsMethod("makeCall")
    public void makeCall(){
        // Uses the params from the latest preCall, or null if preCall never ran.
        NumSecurityManager.getInstance().makeCall(mContext, mNumCallParam);
    }
}
