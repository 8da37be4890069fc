/*
 * Forwards "trackError" and "trackEvent" calls from scripts named "Omega" to HMXOmega, and both
 * return null. Text arguments are converted with String.valueOf, and a trailing String argument
 * becomes a Map through HMGsonUtil.a with a Map TypeToken.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class Omega$$Invoker extends BaseInvoker<HMXOmega> {
    @Override
    public HMXOmega createInstance(JSValue vm, Object[] args) {
        return new HMXOmega();
    }

    @Override
    public Object invoke(HMXOmega hmxOmega, String func, Object[] args) {
        switch (func) {
            case "trackError": {
                // The first five positions are text, each null when missing. The sixth, when
                // present and non-null, must be a String, and its HMGsonUtil.a result is cast to
                // Map<String, Object>.
                hmxOmega.trackError(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null,
                    args.length > 2 && args[2] != null ? String.valueOf(args[2]) : null,
                    args.length > 3 && args[3] != null ? String.valueOf(args[3]) : null,
                    args.length > 4 && args[4] != null ? String.valueOf(args[4]) : null,
                    args.length > 5 && args[5] != null ?
                        (Map<String, Object>) HMGsonUtil.a((String) args[5],
                            new TypeToken<Map<String, Object>>() {
                            }.getType()) : null);
                return null;
            }
            case "trackEvent": {
                // Here the map sits in the second position. Unlike the Apollo and HttpClient
                // invokers, no HMGsonUtil.d or HMGsonUtil.c check comes before the HMGsonUtil.a
                // call.
                hmxOmega.trackEvent(
                    args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null ?
                        (Map<String, Object>) HMGsonUtil.a((String) args[1],
                            new TypeToken<Map<String, Object>>() {
                            }.getType()) : null);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Omega";
    }
}
