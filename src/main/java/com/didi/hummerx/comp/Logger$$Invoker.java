/*
 * Passes script "log" calls on "Logger" through to HMXLogger with two text arguments and an
 * integer; nothing is returned.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Logger$$Invoker extends BaseInvoker<HMXLogger> {
    @Override
    public HMXLogger createInstance(JSValue vm, Object[] args) {
        return new HMXLogger();
    }

    @Override
    public Object invoke(HMXLogger hmxLogger, String func, Object[] args) {
        switch (func) {
            case "log": {
                // Non-null text arguments go through String.valueOf, so true becomes "true". The
                // third argument can be any Number truncated to int, and it defaults to 0.
                hmxLogger.log(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                    args.length > 1 && args[1] != null ?
                        String.valueOf(args[1]) : null,
                    args.length > 2 && args[2] != null ? ((Number) args[2]).intValue() : 0);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Logger";
    }
}
