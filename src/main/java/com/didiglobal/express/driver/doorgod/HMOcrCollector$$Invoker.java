/*
 * Routes Hummer JS calls for HMOcrCollector to AccessSecurityWrapper. createInstance makes a new
 * wrapper each time. invoke matches the method name, unpacks the positional arguments, and calls
 * the static startCollect with the shared Hummer context.
 */
package com.didiglobal.express.driver.doorgod;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

/**
 * 将 Hummer 的 JS 调用分发给 AccessSecurityWrapper
 */
public class HMOcrCollector$$Invoker extends BaseInvoker<AccessSecurityWrapper> {

    @Override
    public String getName() {
        return "HMOcrCollector";
    }

    @Override
    public AccessSecurityWrapper createInstance(JSValue param, Object[] originArgs) {
        return new AccessSecurityWrapper();
    }

    @Override
    public Object invoke(AccessSecurityWrapper instance, String methodName, Object[] args) {
        switch (methodName) {
            case "startCollect": {
                // A missing or null argument becomes null, and startCollect rejects null for
                // either string. Other values become text through String.valueOf.
                String param0 = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                String param1 = args.length > 1 && args[1] != null ? String.valueOf(args[1]) : null;
                JSCallback param2 = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                AccessSecurityWrapper.startCollect(mHummerContext, param0, param1, param2);
                return null;
            }
            default:
                // Unknown method names are ignored and return null.
                return null;
        }
    }
}
