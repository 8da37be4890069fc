/*
 * Maps JavaScript calls on the OPRoute component to its static routing methods, converting each
 * positional argument to the Java type the method expects. Missing or null arguments become null,
 * or 0 for the tab index. Unknown method names do nothing, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.route;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class OPRoute$$Invoker extends BaseInvoker<OPRoute> {

    @Override
    public OPRoute createInstance(JSValue thisArg, Object[] params) {
        return new OPRoute();
    }

    @Override
    public Object invoke(OPRoute object, String method, Object[] params) {
        switch (method) {
            case "navigateTo":
                // String.valueOf turns a non-string value into its text, so a number such as 5
                // becomes "5".
                java.lang.String url = params.length > 0 ? params[0] != null ? String.valueOf(params[0]) : null : null;
                // A non-null second argument is always treated as a JSON string and parsed into a
                // map; a non-String value fails the cast.
                Map<java.lang.String, java.lang.Object> paramsMap = params.length > 1 ? params[1] != null ? (Map<java.lang.String, java.lang.Object>) HMGsonUtil.fromJson((String) params[1], new TypeToken<Map<String, Object>>() {}.getType()) : null : null;
                JSCallback callback = params.length > 2 ? params[2] != null ? (JSCallback) params[2] : null : null;
                OPRoute.navigateTo(mHummerContext, url, paramsMap, callback);
                break;
            case "popSpecialPages":
                // A String passing either HMGsonUtil check is parsed as a JSON array. Any other
                // value, including null, is cast directly to String[], so a null argument reaches
                // popSpecialPages as null.
                java.lang.String[] pageIds = params.length > 0 ? (params[0] instanceof String && (HMGsonUtil.d((String) params[0]) || HMGsonUtil.c((String) params[0])) ? (java.lang.String[]) HMGsonUtil.fromJson((String) params[0], new TypeToken<String[]>() {}.getType()) : (java.lang.String[]) params[0]) : null;
                OPRoute.popSpecialPages(pageIds);
                break;
            case "popToSpecialPage":
                java.lang.String pageId = params.length > 0 ? params[0] != null ? String.valueOf(params[0]) : null : null;
                OPRoute.popToSpecialPage(pageId);
                break;
            case "switchTab":
                // JS numbers may arrive as doubles, so intValue truncates them; for example, 2.0
                // becomes tab 2 and 2.7 also becomes 2.
                int tabIndex = params.length > 0 ? params[0] != null ? ((Number) params[0]).intValue() : 0 : 0;
                OPRoute.switchTab(tabIndex);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "OPRoute";
    }
}
