/*
 * Starts the universal cashier and routes its single result to one of three kinds of caller: a
 * Hummer JSCallback, a web view listener or a React Native Promise. Each pay method records a
 * start trace and hands the params to UniversalPayAPI.startGeneralCashier. In its callback, each
 * method treats code 1 as success and any other code as failure, tracing the result either way.
 * initPay initializes the API and passes CommonProxyHolder.b a proxy whose map carries the login
 * ticket, uid and city id.
 */
package com.didiglobal.express.driver.didipay;

import android.app.Activity;
import android.content.Context;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.payment.base.proxy.CommonProxyHolder;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.facebook.react.bridge.Promise;

import java.util.HashMap;

public class DiDiUniPayManager {
    /**
     * Created lazily by the synchronized getInstance; the manager holds no other state.
     */
    public static DiDiUniPayManager instance;

    public static synchronized DiDiUniPayManager getInstance() {
        if (instance == null) {
            instance = new DiDiUniPayManager();
        }
        return instance;
    }

    public void payWithJsCallback(Activity activity, UniversalPayParams universalPayParams, JSCallback prpjsCallback) {

        final JSCallback jsCallback = prpjsCallback;

        TraceHelper.trackUnipayStart();

        UniversalPayAPI.startGeneralCashier(activity, universalPayParams, new AbsUniversalCallBack() {
            @Override
            public void a(int code, String msg, HashMap<String, Object> map) {
                // Only code 1 counts as success. For any other value the JSCallback still receives
                // msg and map, with false as the first argument.
                if (code == 1) {
                    if(jsCallback != null) {
                        jsCallback.call(true, msg, map);
                    }
                    TraceHelper.trackUnipayResult("success");
                } else {
                    if(jsCallback != null) {
                        jsCallback.call(false, msg, map);
                    }
                    TraceHelper.trackUnipayResult("fail");
                }
            }
        });
    }

    public void payWithWebListener(Activity activity, UniversalPayParams universalPayParams, WebJsBridge.WebViewListener webViewListener) {

        final WebJsBridge.WebViewListener listener = webViewListener;

        TraceHelper.trackUnipayStart();
        UniversalPayAPI.startGeneralCashier(activity, universalPayParams, new AbsUniversalCallBack() {
            @Override
            public void a(int code, String msg, HashMap<String, Object> map) {
                if (code == 1) {
                    // This path calls the listener without a null check, so it needs a non-null
                    // listener. Success and failure call different listener methods instead of
                    // passing a flag.
                    listener.onPageStateChanged();
                    TraceHelper.trackUnipayResult("success");
                } else {
                    listener.onBackRequested();
                    TraceHelper.trackUnipayResult("fail");
                }
            }
        });
    }

    public void payWithPromise(Context context, UniversalPayParams universalPayParams, Promise promise) {
        final Promise promise1 = promise;

        TraceHelper.trackUnipayStart();
        UniversalPayAPI.startGeneralCashier(context, universalPayParams, new AbsUniversalCallBack() {

            @Override
            public void a(int code, String msg, HashMap<String, Object> map) {
                if (code == 1) {
                    if(promise1 != null) {
                        // On failure the promise resolves with false rather than rejecting, so JS
                        // callers get a boolean in both cases.
                        promise1.resolve(true);
                    }
                    TraceHelper.trackUnipayResult("success");
                } else {
                    if(promise1 != null) {
                        promise1.resolve(false);
                    }
                    TraceHelper.trackUnipayResult("fail");
                }
            }
        });
    }

    public void initPay(Context context) {
        UniversalPayAPI.init(context);
        // 通用收银台组件初始化参数
        CommonProxyHolder.b(new CommonProxyHolder.ICommonProxy() {
            @Override
            public boolean a(Context context) {
                // This proxy override always returns false.
                return false;
            }

            @Override
            public HashMap<String, Object> b(Context context) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // When there is no ticket, the token key is left out entirely rather than mapped
                // to null.
                if (PrivacyService.getInstance().getTicket() != null) {
                    hashMap.put("token", PrivacyService.getInstance().getTicket());
                }
                hashMap.put("uid", PrivacyService.getInstance().getLongUid());
                // city_id falls back to -1 when the driver basic info is null, so the map always
                // holds both uid and city_id.
                hashMap.put("city_id", DriverManager.getInstance().getBasicInfo() != null ? DriverManager.getInstance().getBasicInfo().cityId : -1);
                return hashMap;
            }

            @Override
            public void c(Context context) {

            }
        });
    }
}
