/*
 * Logs the lifecycle of a Hummer page under LogType.HummerPage. hummerLifecycleLog builds script
 * text that constructs this component with the page id and its JSON params. The resulting object
 * keeps both values and, as lifecycle callbacks arrive, writes entries prefixed by that id.
 * onStart and onStop write nothing.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.lifecycle.IFullLifeCycle;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;

import java.util.Map;

@Component("HummerLifecycleExport")
public class HummerLifecycleExport implements IFullLifeCycle {

    private final String url;
    private final Map<String, Object> params;

    public HummerLifecycleExport(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void onCreate() {
        // Example: url "home" gives "home.onCreate||params=" followed by the value HMGsonUtil.g
        // returns for params.
        LogService.getInstance().infoTyped(LogType.HummerPage, String.format("%s.%s", url, formatParam("onCreate", HMGsonUtil.g(params))));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Resume and pause are logged under the names onAppear and onDisappear.
        LogService.getInstance().infoTyped(LogType.HummerPage, url + ".onAppear");
    }

    @Override
    public void onPause() {
        LogService.getInstance().infoTyped(LogType.HummerPage, url + ".onDisappear");
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        LogService.getInstance().infoTyped(LogType.HummerPage, url + ".onDestroy");
    }

    private String formatParam(String msg, String value) {
        return String.format("%s||params=%s", msg, value);
    }

    /**
     * Does nothing if either argument is null. For navPage.id "home", the text handed to
     * hummerContext.f is new HummerLifecycleExport('home',<params as JSON>).
     */
    public static void hummerLifecycleLog(HummerContext hummerContext, NavPage navPage) {
        if (hummerContext != null && navPage != null) {
            hummerContext.f("new HummerLifecycleExport('" + navPage.id + "'," + GsonUtil.toJson(navPage.params) + ")");
        }
    }
}
