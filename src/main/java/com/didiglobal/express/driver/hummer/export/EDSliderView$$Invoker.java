/*
 * Connects script calls to HMXSeakBar instances under the name EDSliderView. b builds a new
 * instance through createSeakBar, and d casts the target and passes it to invokeMethod, which
 * matches the method name as a string. Missing or null arguments fall back to defaults. Unknown
 * names are ignored, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class EDSliderView$$Invoker extends BaseInvoker {



    @Override
    protected Object b(JSValue jsValue, Object[] args) {
        return createSeakBar(jsValue, args);
    }

    @Override
    protected Object d(Object obj, String methodName, Object[] args) {
        return invokeMethod((HMXSeakBar) obj, methodName, args);
    }

    @Override
    public String getName() {
        return "EDSliderView";
    }

    protected HMXSeakBar createSeakBar(JSValue jsValue, Object[] args) {
        String viename = null;
        // The first argument, when present and non-null, becomes the view name through
        // String.valueOf; otherwise the name stays null.
        if (args.length > 0 && args[0] != null) {
            viename = String.valueOf(args[0]);
        }
        return new HMXSeakBar(mHummerContext, jsValue, viename);
    }

    protected Object invokeMethod(HMXSeakBar target, String s, Object[] params) {
        JSCallback callback = null;
        switch (s) {
            case "setProgress":
                // Defaults to 0 when no argument is given. A script number such as 42.7 becomes 42
                // through intValue.
                int intArg = 0;
                if (params.length > 0 && params[0] != null) {
                    intArg = ((Number) params[0]).intValue();
                }
                target.setProgress(intArg);
                break;
            case "getVolume":
                // Without a non-null first argument, getVolume receives a null callback.
                if (params.length > 0 && params[0] != null) {
                    callback = (JSCallback) params[0];
                }
                target.getVolume(callback);
                break;
        }
        return null;
    }


}
