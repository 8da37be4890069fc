/*
 * Turbo module that carries JavaScript navigation requests to native routing. Every action is
 * posted to the UI thread through UIThreadUtil. Opening pages, popping past or to a named page,
 * and switching tabs go through OPRouteJsBridge. Counted pops and pops to the root go through
 * ActivityStackManager. The routing context is fixed once in the constructor and reused by every
 * openPage call.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didiglobal.express.driver.ActivityStackManager;
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeNavigatorSpec;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.util.UIThreadUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

/**
 * 页面跳转
 */
public class NativeNavigator extends NativeNavigatorSpec {
    /**
     * Holds the current activity at construction time if there is one, else the React context; it
     * is null when the constructor receives a null context.
     */
    private final Context mContext;

    public NativeNavigator(ReactApplicationContext reactContext) {
        super(reactContext);
        if (reactContext != null) {
            Activity activity = reactContext.getCurrentActivity();
            mContext = activity == null ? reactContext : activity;
        } else {
            LogService.getInstance().warn("reactContext is null");
            mContext = null;
        }
    }


    /**
     * 跳转页面带回调
     *
     * @param target 页面标识
     * @param params 带入参数 key-value
     * @param success 回调
     */
    @Override
    public void openPage(String target, ReadableMap params, Callback success) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        try {
            // Params are copied out of the ReadableMap here, on the calling thread. The try
            // catches a failed conversion or cast and logs it. The navigation itself runs later on
            // the UI thread, outside this try.
            HashMap<String, Object> paramsMap = new HashMap<>();
            if (params != null) {
                paramsMap = (HashMap<String, Object>) params.toHashMap();
            }
            // A separate variable is needed because the lambda can capture only effectively final
            // locals, and paramsMap is reassigned above.
            HashMap<String, Object> finalParamsMap = paramsMap;
            UIThreadUtil.post(() -> OPRouteJsBridge.INSTANCE.navigateTo(mContext, target, finalParamsMap, null, success));
        } catch (Exception e) {
            LogService.getInstance().warn(Log.getStackTraceString(e));
        }
    }

    @Override
    public void openPage2(String target, ReadableMap params, Promise promise) {

    }

    @Override
    public void popBack(double count, boolean isAnim) {
        UIThreadUtil.post(() -> {
            try {
                // The int cast truncates the double from JavaScript, so a count of 2.9 becomes 2.
                ActivityStackManager.getInstance().popBackCount((int) count, isAnim);
            } catch (Exception e) {
                LogService.getInstance().warn(Log.getStackTraceString(e));
            }
        });
    }

    @Override
    public void popPage(boolean isAnim) {
        UIThreadUtil.post(() -> {
            try {
                ActivityStackManager.getInstance().popBackCount(1, isAnim);
            } catch (Exception e) {
                LogService.getInstance().warn(Log.getStackTraceString(e));
            }
        });
    }

    @Override
    public void popPastPage(String pageId, boolean isAnim) {
        UIThreadUtil.post(() -> OPRouteJsBridge.INSTANCE.closePagesPastSpecial(pageId));
    }

    @Override
    public void popToPage(String pageId, boolean isAnim) {
        UIThreadUtil.post(() -> OPRouteJsBridge.INSTANCE.closePagesToSpecial(pageId));
    }

    @Override
    public void popToRootPage(boolean isAnim) {
        UIThreadUtil.post(() -> {
            try {
                ActivityStackManager.getInstance().popToRoot(isAnim);
            } catch (Exception e) {
                LogService.getInstance().warn(Log.getStackTraceString(e));
            }
        });
    }

    @Override
    public void switchTab(double index) {
        // The index is truncated the same way, so 1.5 becomes tab 1.
        UIThreadUtil.post(() -> OPRouteJsBridge.INSTANCE.switchTab((int) index));
    }

    @Override
    public void setPageResult(ReadableMap result) {

    }

}
