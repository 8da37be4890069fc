/*
 * Connects script calls on "WheelView" to an HMXWheelView created from mHummerContext and the
 * script object vm. It accepts item data, a selected position and a selection callback, and each
 * call returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WheelView$$Invoker extends BaseInvoker<HMXWheelView> {
    @Override
    public HMXWheelView createInstance(JSValue vm, Object[] args) {
        return new HMXWheelView(mHummerContext, vm);
    }

    @Override
    public Object invoke(HMXWheelView hmxWheelView, String func, Object[] args) {
        switch (func) {
            case "setData": {
                // The first argument must be a String: its HMGsonUtil.a result for a List<String>
                // TypeToken is cast to List<String>. A missing or null argument passes null.
                hmxWheelView.setData(args.length > 0 && args[0] != null ?
                    (List<String>) HMGsonUtil.a((String) args[0], new TypeToken<List<String>>() {
                    }.getType()) : null);
                return null;
            }
            case "setSelectedPosition": {
                hmxWheelView.setSelectedPosition(
                    args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0);
                return null;
            }
            case "setOnItemSelectedListener": {
                hmxWheelView.setOnItemSelectedListener(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "WheelView";
    }
}
