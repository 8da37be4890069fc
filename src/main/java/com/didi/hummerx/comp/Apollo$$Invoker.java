/*
 * Bridges script calls on the "Apollo" object to an HMXApollo that createInstance builds with no
 * arguments. invoke picks a method by the function name, turns the loose Object[] arguments into
 * typed parameters and returns that method's result. An unknown name returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class Apollo$$Invoker extends BaseInvoker<HMXApollo> {
    @Override
    public HMXApollo createInstance(JSValue vm, Object[] args) {
        return new HMXApollo();
    }

    @Override
    public Object invoke(HMXApollo hmxApollo, String func, Object[] args) {
        switch (func) {
            case "isApolloAllowed": {
                // A missing or null first argument becomes null; any other value becomes text
                // through String.valueOf, so the number 5 arrives as "5".
                return hmxApollo.isApolloAllowed(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
            }
            case "readApolloParam": {
                // For the third argument, a String for which HMGsonUtil.d or HMGsonUtil.c returns
                // true is replaced by HMGsonUtil.a's result for an Object TypeToken; any other
                // value passes unchanged, and fewer than three arguments give null.
                return hmxApollo.readApolloParam(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null,
                    args.length > 2 ?
                        (args[2] instanceof String && (HMGsonUtil.d((String) args[2])
                            || HMGsonUtil.c((String) args[2])) ?
                            HMGsonUtil.a((String) args[2], new TypeToken<Object>() {
                            }.getType())
                            : args[2]) : null);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Apollo";
    }
}
