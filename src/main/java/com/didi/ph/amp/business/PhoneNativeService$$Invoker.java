/*
 * Routes calls from the Hummer JS side to PhoneNativeService by method name. createInstance and
 * invoke hand off to newInstance and invokeMethod. invokeMethod turns the name into an index,
 * converts the first argument and calls one of the two static methods. It always returns null.
 */
package com.didi.ph.amp.business;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;
import com.google.gson.reflect.TypeToken;

public class PhoneNativeService$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsValue, Object[] params) {
        // The JS value and the params are ignored; each instance only gets the HummerContext
        // inherited from BaseInvoker.
        return this.newInstance(jsValue, params);
    }

    @Override
    protected Object invoke(Object instance, String fn, Object[] params) {
        return this.invokeMethod((PhoneNativeService)instance, fn, params);
    }

    protected PhoneNativeService newInstance(JSValue jsValue, Object[] params) {
        return new PhoneNativeService(this.mHummerContext);
    }

    protected Object invokeMethod(PhoneNativeService instance, String fn, Object[] params) {
        // The hash code picks a case, and equals confirms it, so a different name with the same
        // hash selects nothing; an unknown name leaves index at -1 and no method runs.
        byte index = -1;
        switch(fn.hashCode()) {
            case -1099156379:
                if(fn.equals("updateContactInfo")) {
                    index = 0;
                }
                break;
            case 574697181:
                if(fn.equals("setupMakeCallListener")) {
                    index = 1;
                }
        }

        switch(index) {
            case 0:
                // With no params, null is passed. A String that passes either HMGsonUtil check is
                // parsed by Gson into BindingData. Any other value is cast to BindingData as it
                // is.
                PhoneNativeService.updateContactInfo(params.length > 0?(BindingData) (!(params[0] instanceof String) || !HMGsonUtil.gI((String)params[0]) && !HMGsonUtil.gJ((String)params[0])?params[0]:HMGsonUtil.fromJson((String)params[0], (new TypeToken<BindingData>() {
                }).getType())):null);
                break;
            case 1:
                // A missing or null first argument becomes a null callback.
                PhoneNativeService.setupMakeCallListener(params.length > 0 && params[0] != null?(JSCallback) params[0]:null);
        }

        return null;
    }

    @Override
    public String getName() {
        return "PhoneNativeService";
    }
}
