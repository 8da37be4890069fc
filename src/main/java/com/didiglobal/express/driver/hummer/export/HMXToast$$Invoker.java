/*
 * Connects script calls to the HMXToast component. b creates a new HMXToast, and d routes the name
 * show to the static HMXToast.show with this invoker's Hummer context. Any other method name is
 * ignored, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXToast$$Invoker extends BaseInvoker {

    @Override
    protected Object b(JSValue jsValue, Object[] args) {
        return createToast(jsValue, args);
    }

    @Override
    protected Object d(Object obj, String methodName, Object[] args) {
        return invokeMethod((HMXToast) obj, methodName, args);
    }

    @Override
    public String getName() {
        return "HMXToast";
    }

    protected HMXToast createToast(JSValue jsValue, Object[] args) {
        return new HMXToast();
    }

    protected Object invokeMethod(HMXToast target, String methodName, Object[] args) {
        switch (methodName) {
            case "show":
                String msg = null;
                // A missing or null first argument sends a null message. Other values are
                // converted with String.valueOf, so 5 becomes "5".
                if (args.length > 0 && args[0] != null) {
                    msg = String.valueOf(args[0]);
                }
                HMXToast.show(mHummerContext, msg);
                break;
        }

        return null;
    }
}
