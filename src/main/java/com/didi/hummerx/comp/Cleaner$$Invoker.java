/*
 * Exposes a single "cleanAllAppData" call to scripts as "Cleaner", forwarding mHummerContext.j()
 * to HMXCleaner and ignoring any script arguments.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Cleaner$$Invoker extends BaseInvoker<HMXCleaner> {
    @Override
    public HMXCleaner createInstance(JSValue vm, Object[] args) {
        return new HMXCleaner();
    }

    @Override
    public Object invoke(HMXCleaner hmxCleaner, String func, Object[] args) {
        switch (func) {
            case "cleanAllAppData": {
                hmxCleaner.cleanAllAppData(mHummerContext.j());
                // Returns null to the script; any other function name also ends in null.
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Cleaner";
    }
}
