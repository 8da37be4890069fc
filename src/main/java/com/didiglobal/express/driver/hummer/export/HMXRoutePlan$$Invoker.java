/*
 * Bridges script calls to HMXRoutePlan. It makes a new instance and forwards restartNaviRoutePlan
 * with its four arguments converted from script values. The call returns null, so route results
 * come back only through the callback.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.google.gson.reflect.TypeToken;

public class HMXRoutePlan$$Invoker extends BaseInvoker<HMXRoutePlan> {

    @Override
    public HMXRoutePlan createInstance(JSValue jsThis, Object[] args) {
        return new HMXRoutePlan();
    }

    @Override
    public Object invoke(HMXRoutePlan instance, String method, Object[] args) {
        switch (method) {
            case "restartNaviRoutePlan":
                // The point list is parsed from JSON into a DDLatLng array when it is a String
                // that passes either HMGsonUtil check, and otherwise it is cast as it is. The two
                // integers default to 0 and the callback to null when they are missing.
                instance.restartNaviRoutePlan(args.length > 0 && args[0] != null ? (DDLatLng[]) (args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.fromJson((String) args[0], (new TypeToken<DDLatLng[]>() {}).getType()) : args[0]) : null, args.length > 1 && args[1] != null ? (int)((Number)args[1]).intValue() : (int)0, args.length > 2 && args[2] != null ? (int)((Number)args[2]).intValue() : (int)0, args.length > 3 && args[3] != null ? (JSCallback)args[3] : null);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXRoutePlan";
    }

}
