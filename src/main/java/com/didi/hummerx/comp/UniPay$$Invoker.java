/*
 * Sends JS calls on UniPay to an HMXUniPay built from mHummerContext.j(). The two open methods
 * take params then a callback, which the params and callback helpers decode from the argument
 * array. The close methods ignore their arguments. Every branch returns null, so the pay result
 * reaches JS only through the callback.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.google.gson.reflect.TypeToken;

/** Binds JS "UniPay" to HMXUniPay: openUniPay/openUniPrepay(params, callback), closePay, closePrePay. */
public class UniPay$$Invoker extends BaseInvoker<HMXUniPay> {
    @Override
    public HMXUniPay createInstance(JSValue vm, Object[] args) {
        return new HMXUniPay(mHummerContext.j());
    }

    @Override
    public Object invoke(HMXUniPay hmxUniPay, String func, Object[] args) {
        switch (func) {
            case "openUniPay":
                hmxUniPay.openUniPay(params(args), callback(args));
                return null;
            case "openUniPrepay":
                hmxUniPay.openUniPrepay(params(args), callback(args));
                return null;
            case "closePay":
                hmxUniPay.closePay();
                return null;
            case "closePrePay":
                hmxUniPay.closePrePay();
                return null;
            default:
                break;
        }
        return null;
    }

    /**
     * Returns null when the first argument is missing. A String goes through HMGsonUtil.a with the
     * UniversalPayParams type; anything else is cast and must already be that type.
     */
    private static UniversalPayParams params(Object[] args) {
        if (args.length == 0 || args[0] == null) {
            return null;
        }
        if (args[0] instanceof String) {
            return HMGsonUtil.a((String) args[0], new TypeToken<UniversalPayParams>() {
            }.getType());
        }
        return (UniversalPayParams) args[0];
    }

    private static JSCallback callback(Object[] args) {
        // The callback is the second argument; when it is absent or null, the pay result is not
        // reported.
        return args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
    }

    @Override
    public String getName() {
        return "UniPay";
    }
}
