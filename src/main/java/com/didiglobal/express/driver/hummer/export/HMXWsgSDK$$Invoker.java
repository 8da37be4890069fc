/*
 * Dispatches calls from the Hummer JavaScript side to HMXWsgSDK by method name. createInstance
 * builds a plain instance, and invoke converts the argument array before calling the static
 * sendEvent.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXWsgSDK$$Invoker extends BaseInvoker<HMXWsgSDK> {
    @Override
    public HMXWsgSDK createInstance(JSValue jsValue, Object[] params) {
        return new HMXWsgSDK();
    }

    @Override
    public Object invoke(HMXWsgSDK instance, String name, Object[] params) {
        switch (name) {
            case "sendEvent":
                // Each argument becomes text through String.valueOf when it is present and
                // non-null, and null otherwise. For params = ["login"], the json argument is null.
                // Any other name is ignored, and invoke returns null.
                HMXWsgSDK.sendEvent(
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null,
                        params.length > 1 && params[1] != null ? String.valueOf(params[1]) : null);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXWsgSDK";
    }
}
