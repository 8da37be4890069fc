/*
 * Bridges script calls to HMXDashedLineView. It creates the component with an optional view id,
 * dispatches the single method setParameters, and returns null for every call.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HMXDashedLineView$$Invoker extends BaseInvoker<HMXDashedLineView> {

    @Override
    public HMXDashedLineView createInstance(JSValue jsThis, Object[] args) {
        // A missing or null first argument gives a null view id. Any other value is turned into
        // text.
        String viewId = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new HMXDashedLineView(mHummerContext, jsThis, viewId);
    }

    @Override
    public Object invoke(HMXDashedLineView instance, String method, Object[] args) {
        switch (method) {
            case "setParameters":
                // The first argument is read as a JSON string and parsed by Gson into a map, and a
                // missing or null argument passes null. Unknown method names fall through and do
                // nothing.
                instance.setParameters(args.length > 0 && args[0] != null ? (Map<String, Object>) HMGsonUtil.fromJson((String) args[0], (new TypeToken<Map<String, Object>>() {}).getType()) : null);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXDashedLineView";
    }

}
