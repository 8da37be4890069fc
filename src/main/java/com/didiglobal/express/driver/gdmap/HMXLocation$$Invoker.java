/*
 * Bridges script calls to HMXLocation: createInstance builds a fresh HMXLocation for each script
 * object, and invoke routes a method name to the matching Java method and returns its result to
 * the script.
 */
package com.didiglobal.express.driver.gdmap;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXLocation$$Invoker extends BaseInvoker<HMXLocation> {
    public String getName() {
        return "HMXLocation";
    }

    public HMXLocation createInstance(JSValue thiz, Object[] args) {
        return new HMXLocation(mHummerContext.j());
    }

    public Object invoke(HMXLocation instance, String method, Object[] args) {
        switch (method) {
            case "getGcjLocation":
                return instance.getGcjLocation();
            case "getLocationCity":
                return instance.getLocationCity();
            case "getOriginalLocation":
                return instance.getOriginalLocation();
            case "requestLocation":
                return requestLocation(instance, args);
        }
        // Unknown method names fall through and yield null.
        return null;
    }

    /**
     * Unpacks loose script arguments: a missing or null first argument gives a null callback and a
     * missing or null second gives false, so args [cb] become requestLocation(cb, false); a
     * present second argument must be a Boolean for the cast.
     */
    private Void requestLocation(HMXLocation instance, Object[] args) {
        JSCallback callBack =args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
        boolean callDefaultOnFail = args.length > 1 && args[1] != null ? (Boolean) args[1] : false;
        instance.requestLocation(callBack, callDefaultOnFail);
        return null;
    }
}
