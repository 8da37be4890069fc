package com.didi.daijia.hummer.component;

import com.didi.daijia.number.NumCallParam;
import com.didi.daijia.number.NumInitParam;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class HMNumberSecurity$$Invoker extends BaseInvoker {

    @Override
    public String getName() {
        return "HMNumberSecurity";
    }

    @Override
    protected Object b(JSValue caller, Object[] args) {
        return this.createInstance(caller, args);
    }

    protected HMNumberSecurity createInstance(JSValue caller, Object[] args) {
        return new HMNumberSecurity(mHummerContext.getContext());
    }

    @Override
    protected Object c(Object instance, String methodName, Object[] args) {
        return this.invoke((HMNumberSecurity)instance, methodName, args);
    }

    protected Object invoke(HMNumberSecurity instance, String methodName, Object[] args) {
        switch (methodName){
            case "init":
                // A String argument is parsed as JSON only when HMGsonUtil.hf returns false for
                // it. Otherwise, and for non-String values, args[0] is cast directly, so a String
                // that is not parsed fails the cast with ClassCastException.
                instance.init(args.length > 0 ? (NumInitParam) (args[0] instanceof String && !HMGsonUtil.hf((String)args[0]) ? HMGsonUtil.fromJson((String)args[0], (new TypeToken<NumInitParam>() {
                }).getType()) : args[0]) : null);
                break;
            case "preCall":
                NumCallParam callParam = args.length > 0 ? (NumCallParam) (args[0] instanceof String && !HMGsonUtil.hf((String)args[0]) ? HMGsonUtil.fromJson((String)args[0], (new TypeToken<NumCallParam>() {
                }).getType()) : args[0]) : null;
                // A missing or null callback is passed on as null, and preCall checks for null
                // before each use.
                JSCallback callback = args.length > 1 ? (args[1] != null ? (JSCallback)args[1] : null) : null;
                // The parameter passed here is kept by the instance for a later "makeCall", so
                // script must call "preCall" first for "makeCall" to get it.
                instance.preCall(callParam, callback);
                break;
            case "makeCall":
                instance.makeCall();
                break;
            default:
                break;

        }
        return null;
    }
}
