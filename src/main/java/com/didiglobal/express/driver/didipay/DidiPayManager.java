/*
 * Wraps a payment SDK behind a lazily created shared manager that stores an Android context and
 * reports outcomes to caller-supplied callbacks. init saves the context and registers a
 * business-parameter provider with DidipayAPI. pay hands payment params to DidipayTask. Each of
 * the three page methods converts a JSONObject into page params through DidipayTransUtil and opens
 * a page with DidipayPageSDK. SDK outcomes become small integers: payments report 1 for cancel, 2
 * for success and 3 for failure, and sign pages report 2 or 3 by SDK code.
 */
package com.didiglobal.express.driver.didipay;

import android.content.Context;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.facebook.react.bridge.Callback;

import java.util.Map;

import org.json.JSONObject;

public class DidiPayManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    public static DidiPayManager instance;
    /**
     * Assigned only in init, so it stays null for any SDK call made before init has run.
     */
    public Context context;

    /**
     * Synchronized so two threads racing on the first call cannot each build a separate manager.
     */
    public static synchronized DidiPayManager getInstance() {
        if (instance == null) {
            instance = new DidiPayManager();
        }
        return instance;
    }

    /**
     * The stored context is used by pay and every page method, so init must run before them; each
     * call re-registers the business parameters.
     */
    public void init(Context context) {
        this.context = context;
        DidipayAPI.init(new IBizParam() {

            @Override
            public Map<String, String> extraParams() {
                // Extra params, longitude and latitude are all null, so this provider supplies
                // only the city and the phone.
                return null;
            }

            @Override
            public String cityId() {
                // Driver info is read on every call, so the city follows whatever DriverManager
                // holds at that moment; for example, a cityId of 1 yields "1", and with no basic
                // info the result is null.
                if (DriverManager.getInstance().getBasicInfo() != null) {
                    return "" + DriverManager.getInstance().getBasicInfo().cityId;
                }
                return null;
            }

            @Override
            public String lng() {
                return null;
            }

            @Override
            public String lat() {
                return null;
            }

            @Override
            public String phone() {
                // The phone is fetched from PrivacyService each time the SDK asks, not cached
                // here.
                return PrivacyService.getInstance().getPhone();
            }
        });
    }

    public void pay(DDPSDKPayParams ddpsdkPayParams, DidipayCallback callback) {
        // Held in a final local for the anonymous callback; if it is null, every payment outcome
        // is ignored.
        final DidipayCallback prpCallBacl = callback;
        // Runs with the context stored by init.
        DidipayTask.getInstance().pay(context, ddpsdkPayParams, new DidipayTask.CallBack() {
            @Override
            public void onCancel() {
                // 支付取消处理
                if(prpCallBacl != null) {
                    prpCallBacl.onResult(1, "用户取消");
                }
            }

            @Override
            public void onSuccess() {
                // 支付成功处理
                if(prpCallBacl != null) {
                    prpCallBacl.onResult(2, "支付成功");
                }
            }

            @Override
            public void onFailed() {
                // 支付失败处理
                if(prpCallBacl != null) {
                    prpCallBacl.onResult(3, "支付失败");
                }
            }
        });
    }

    /**
     * Reports completion two ways: the Hummer JS callback is called with no arguments, and the
     * React Native callback receives the SDK's numeric code and message; either one is skipped
     * when null.
     */
    public void openPage(JSONObject jsonObject, JSCallback jsCallback, Callback callback) {
        DDPSDKPageParams ddpsdkPageParams = DidipayTransUtil.getPageParams(jsonObject);
        final JSCallback prpjsCallBack = jsCallback;
        final Callback prpCallback = callback;
        DidipayPageSDK.openPageWithParams(context, ddpsdkPageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode ddpsdkCode, String s, Map map) {
                ddpsdkCode.getCode();
                if(prpjsCallBack != null) {
                    prpjsCallBack.call();
                }
                if(prpCallback != null) {
                    prpCallback.invoke(ddpsdkCode.getCode(), s);
                }
            }
        });
    }

    public void openSignPage(JSONObject jsonObject, DidipayCallback callback) {
        DDPSDKPageParams ddpsdkPageParams = DidipayTransUtil.getPageParams(jsonObject);

        final DidipayCallback prpSignCallBack = callback;

        DidipayPageSDK.openPageWithParams(context, ddpsdkPageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode ddpsdkCode, String msg, Map map) {
                // 签约完成处理
                if (ddpsdkCode.getCode() == 2) {
                    if (prpSignCallBack != null) {
                        prpSignCallBack.onResult(2, "签约成功");
                    }
                } else {
                    if (prpSignCallBack != null) {
                        prpSignCallBack.onResult(3, "签约失败");
                    }
                }
            }
        });
    }

    public void openPageWithWebListener(JSONObject jsonObject, WebJsBridge.WebViewListener webViewListener) {
        DDPSDKPageParams ddpsdkPageParams = DidipayTransUtil.getPageParams(jsonObject);
        final WebJsBridge.WebViewListener prpListener = webViewListener;
        DidipayPageSDK.openPageWithParams(context, ddpsdkPageParams, new DidipayPageSDK.CompletionCallBack() {
            @Override
            public void onComplete(DDPSDKCode ddpsdkCode, String msg, Map map) {
                // SDK code 2 becomes tab index 200 and any other code becomes 0; the listener is
                // called without a null check, so one must be supplied.
                if(ddpsdkCode.getCode() == 2){
                    prpListener.onTabIndexChanged(200);
                }else{
                    prpListener.onTabIndexChanged(0);
                }
            }
        });
    }

    /**
     * Shared by pay and openSignPage; the code is 1, 2 or 3 as set by this manager, and msg is a
     * short text label.
     */
    public interface DidipayCallback {
        public abstract void onResult(int code, String msg);
    }
}
