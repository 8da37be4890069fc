/*
 * Connects JS's Phone object to an HMXPhone built from mHummerContext.j(); only the name call is
 * dispatched, and every path returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/** Binds JS "Phone" to HMXPhone: call(number, callback). */
public class Phone$$Invoker extends BaseInvoker<HMXPhone> {
    @Override
    public HMXPhone createInstance(JSValue vm, Object[] args) {
        return new HMXPhone(mHummerContext.j());
    }

    @Override
    public Object invoke(HMXPhone hmxPhone, String func, Object[] args) {
        switch (func) {
            case "call": {
                // Any non-null first argument is turned into text with String.valueOf; a missing
                // or null one passes null. The callback is the second argument and is optional.
                hmxPhone.call(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null ? (JSCallback) args[1] : null);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Phone";
    }
}
