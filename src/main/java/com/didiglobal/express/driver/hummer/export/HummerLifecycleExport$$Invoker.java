/*
 * Builds HummerLifecycleExport objects for the Hummer JavaScript side from the script's params
 * array. No methods are dispatched, so invoke only returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class HummerLifecycleExport$$Invoker extends BaseInvoker<HummerLifecycleExport> {
    @Override
    public HummerLifecycleExport createInstance(JSValue jsValue, Object[] params) {
        // The first argument becomes the URL text through String.valueOf. The second must arrive
        // as a String; it is given to HMGsonUtil.a with a Map<String, Object> type token, and the
        // result is cast to a Map. A missing or null argument gives null.
        return new HummerLifecycleExport(
                params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null,
                params.length > 1 && params[1] != null ? (Map<String, Object>) HMGsonUtil.a((String) params[1], new TypeToken<Map<String, Object>>() {}.getType()) : null);
    }

    @Override
    public Object invoke(HummerLifecycleExport instance, String name, Object[] params) {
        switch (name) {
        default:
            break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HummerLifecycleExport";
    }
}
