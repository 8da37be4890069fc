/*
 * Registers static JavaScript methods that let Hummer pages navigate, close pages and switch tabs.
 * Each method hands its arguments to the OPRouteJsBridge singleton, which does the actual work.
 */
package com.didiglobal.express.driver.hummer.route;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.event.MainTab;

import java.util.Map;

/**
 * hummer路由类
 */
@Component("OPRoute")
public class OPRoute {
    //路由跳转到新的页面
    @JsMethod("navigateTo")
    public static void navigateTo(HummerContext hummerContext, String scheme, Map<String, Object> params, JSCallback jsCallback) {
        OPRouteJsBridge.INSTANCE.navigateToPageWithCallback(hummerContext, scheme, params, jsCallback);
    }

    @JsMethod("popSpecialPages")
    public static void popSpecialPages(String[] scheme) {
        // A null array is ignored; otherwise each scheme is closed in array order, with one bridge
        // call per entry.
        if(scheme !=null) {
            for(int i=0, length=scheme.length; i<length; i++){
                OPRouteJsBridge.INSTANCE.closeHummerPages(scheme[i]);
            }
        }
    }

    //关闭除了某个page之前的所有页面
    @JsMethod("popToSpecialPage")
    public static void popToSpecialPage(String scheme) {
        OPRouteJsBridge.INSTANCE.closePagesToSpecial(scheme);
    }
    // 切换tab页
    @JsMethod("switchTab")
    public static void switchTab(@MainTab int tabIndex) {
        // tabIndex is expected to be one of the MainTab values and is passed to the bridge
        // unchanged.
        OPRouteJsBridge.INSTANCE.switchTab(tabIndex);
    }
}
