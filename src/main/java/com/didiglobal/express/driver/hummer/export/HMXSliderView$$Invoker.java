/*
 * Bridges script calls to HMXSeakBar under the name HMXSliderView. It creates the component with
 * an optional view id, dispatches on the method names getVolume and setProgress, and returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXSliderView$$Invoker extends BaseInvoker<HMXSeakBar> {

    @Override
    public HMXSeakBar createInstance(JSValue jsThis, Object[] args) {
        String viewId = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new HMXSeakBar(mHummerContext, jsThis, viewId);
    }

    @Override
    public Object invoke(HMXSeakBar instance, String method, Object[] args) {
        switch (method) {
            case "getVolume":
                // The first argument is cast to a callback, and a missing or null argument gives
                // null.
                instance.getVolume(args.length > 0 && args[0] != null ? (JSCallback)args[0] : null);
                break;
            case "setProgress":
                // A missing or null progress becomes 0, and other numbers are cut to int, e.g.
                // 42.7 becomes 42.
                instance.setProgress(args.length > 0 && args[0] != null ? (int)((Number)args[0]).intValue() : (int)0);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXSliderView";
    }

}
