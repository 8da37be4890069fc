/*
 * Hosts a Hummer JavaScript password-verification page and reports its outcome to a native
 * completion callback. onCreate reads intent extras into fields before the base class is created,
 * marks the window secure, and subscribes to keyboard-status events and app foreground/background
 * changes. Those events are forwarded to the JS page: keyboard status through the saved jsPage,
 * app state through the saved hummerContext. Results leave through two paths. doClose calls the
 * registered callback and usually finishes the activity. sendHummerMessage only publishes a JSON
 * message on the event bus. onDestroy drops the callback and both subscriptions.
 */
package com.didi.didipay.hummer.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.function.DidipayRouter;
import com.didi.didipay.pay.manger.DidipayCallbackManger;
import com.didi.didipay.pay.model.DidipayWebCallbackModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.service.DidipayServiceManger;
import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.drouter.annotation.Router;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.engine.base.IObjectOperator;
import com.didi.hummer.register.HummerRegister$$didipay_hummer_bridge;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.AppStateListener;
import com.google.gson.Gson;
import com.mfe.didipay.hummer.bridge.R;
import com.mfe.function.util.MFETrackUtil;
import com.mfe.hummer.bean.MFEMaitNavPage;
import com.mfe.hummer.container.fragment.MFEHummerBaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc    : 密码验证Activity
 */
@Keep
@Router(path = "/activity/verify_hummer")
public class DidipayHummerVerifyActivity extends DidiPayHummerBaseActivity {

    private static final String BIZ_TAG = "didipay";
    private static final String TAG = "DidipayHummerActivity";
    private static final String BACKGROUND_REQUEST_TAG = "BACKGROUND_REQUEST_TAG";
    private DiDiPayCompleteCallBack completionCallBack;
    /**
     * Key into DidipayCallbackManger. It stays 0 when the extra is absent, and then
     * completionCallBack stays null.
     */
    protected int callbackCode;
    /**
     * Set in initHummerRegister. callHummerMethod does nothing until it is non-null.
     */
    private HummerContext hummerContext;
    /**
     * Holds the latest non-null page passed to registerFunction. showStatus does nothing while it
     * is null.
     */
    private JSValue jsPage;
    private DDPSDKVerifyPwdPageParams payParams;
    /**
     * Keyboard events are forwarded only when their "signTag" equals this value.
     */
    private String signTag;

    /**
     * Stays 0 unless the intent carries "verify_type". It is handed to the fragment in
     * createHummerFragment.
     */
    private int verifyType = 0;

    /**
     * 订阅安全键盘状态，signTag一致时转发给js页面
     */
    private final DidipayEventBus.OnEventListener<Object> keyboardSocket = new DidipayEventBus.OnEventListener<Object>() {
        @Override
        public void onEvent(String eventName, final Object obj) {
            // The publisher must send a JSONObject. If it has no "signTag" key, getString throws
            // JSONException, which is caught below, so the event is dropped.
            JSONObject statusJson = (JSONObject) obj;
            try {
                if(TextUtils.equals(signTag,statusJson.getString("signTag"))) {
                    showStatus(statusJson.toString());
                }
                } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void initData() {
        callbackCode = getIntent().getIntExtra("extra_callback_code", 0);
        if (callbackCode != 0) {
            completionCallBack = DidipayCallbackManger.getCallBack(callbackCode);
        }
        // Also stored in DidipayCache. completeCallBack and isNeedOpen read fields of payParams.
        payParams = (DDPSDKVerifyPwdPageParams) getIntent().getSerializableExtra("extraPageParams");
        DidipayCache.getInstance().setPageParams(payParams);
        if(getIntent().hasExtra("verify_type")){
            // The Serializable extra is unboxed to int, so it must have been stored as an Integer.
            verifyType = (int) getIntent().getSerializableExtra("verify_type");
        }
        if(getIntent().hasExtra("signTag")){
            signTag = (String)getIntent().getSerializableExtra("signTag");
        }
    }

    @Override
    public MFEHummerBaseFragment createHummerFragment() {
        // Uses payParams and verifyType, so initData must already have run.
        return DidiPayHummerVerifyPasswordFragment.newInstance((MFEMaitNavPage) getIntent().getSerializableExtra("mfe_navpage"), payParams,verifyType);
    }


    /**
     * Rebinds to the callback registered under a new code. onDestroy later removes only this new
     * code from the manager.
     */
    public void refreshCallback(int callbackCode) {
        this.callbackCode = callbackCode;
        completionCallBack = DidipayCallbackManger.getCallBack(callbackCode);
    }

    /**
     * jsPage改变通过onEvaluateAfter方法通知
     *
     * @param context 原生容器
     * @param jsPage  js页面信息
     */
    @Override
    public void onEvaluateAfter(HummerContext context, JSValue jsPage) {
        // Both this hook and onPageRenderSucceed go through registerFunction, so jsPage tracks
        // whichever page arrived last.
        super.onEvaluateAfter(context, jsPage);
        registerFunction(context, jsPage);
    }

    /**
     * jsPage改变通过onPageRenderSucceed方法通知
     *
     * @param context 原生容器
     * @param jsPage  js页面信息
     */
    @Override
    public void onPageRenderSucceed(HummerContext context, JSValue jsPage) {
        super.onPageRenderSucceed(context, jsPage);
        registerFunction(context, jsPage);
    }

    @Override
    public void registerFunction(HummerContext context, JSValue jsPage) {
        if (jsPage != null) {
            this.jsPage = jsPage;
        }
    }

    /**
     * Maps the JS result integer to an SDK code, for example 2 to Success and 3 to Fail. Any value
     * outside 0 to 3 keeps the initial Unknow.
     */
    private DDPSDKCode getSDKCode(int result) {
        DDPSDKCode code = DDPSDKCode.DDPSDKCodeUnknow;
        switch (result) {
            case 0: {
                code = DDPSDKCode.DDPSDKCodeUnknow;
            }
            break;
            case 1: {
                code = DDPSDKCode.DDPSDKCodeCancel;
            }
            break;
            case 2: {
                code = DDPSDKCode.DDPSDKCodeSuccess;
            }
            break;
            case 3: {
                code = DDPSDKCode.DDPSDKCodeFail;
            }
            break;
            default:
                break;
        }
        return code;
    }

    /**
     * Uses the same 0 to 3 mapping as getSDKCode, with Unknow as the default. The activity then
     * finishes unless completeCallBack keeps it open.
     */
    public void doClose(int result, final String message, final Map responseData) {
        switch (result) {
            case 0: {
                completeCallBack(DDPSDKCode.DDPSDKCodeUnknow, message, responseData);
            }
            break;
            case 1: {
                completeCallBack(DDPSDKCode.DDPSDKCodeCancel, message, responseData);
            }
            break;
            case 2: {
                completeCallBack(DDPSDKCode.DDPSDKCodeSuccess, message, responseData);
            }
            break;
            case 3: {
                completeCallBack(DDPSDKCode.DDPSDKCodeFail, message, responseData);
            }
            break;
            default:
                completeCallBack(DDPSDKCode.DDPSDKCodeUnknow, message, responseData);
                break;
        }
    }

    // usageScene 为 7 时不允许保持页面开启
    private boolean isNeedOpen() {
        // In usageScene 7 a "keepOpen" request is ignored, so the page always finishes.
        return !(payParams.usageScene == 7);
    }

    private void completeCallBack(DDPSDKCode code, String message, Map responseData) {
        if (completionCallBack != null) {

            // Removes "needAgreement" from the caller's map before delivery, unless
            // agreementParams carries a non-empty needOpenAgreement.
            if(payParams.agreementParams==null || TextUtils.isEmpty(payParams.agreementParams.needOpenAgreement)) {
                if(responseData!=null) {
                    responseData.remove("needAgreement");
                }
            }

            completionCallBack.onComplete(code, message, responseData);
        }

        // The page stays open only when "keepOpen" is the String "1" and usageScene is not 7, for
        // example keepOpen "1" in scene 3. Any other case finishes, even when no callback is set.
        if (responseData != null && responseData.containsKey("keepOpen") && isNeedOpen()
                && TextUtils.equals((String) (responseData.get("keepOpen")), "1")) {
        } else {
            // Skips a second finish() if the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * 发消息,键盘回调，页面回退等调用此方法
     *
     * @param result       结果 0=unknow,1=cancel,2=success,3=fail
     * @param message      描述
     * @param responseData k-v
     */
    public void sendHummerMessage(int result, final String message, final Map responseData) {
        DidipayWebCallbackModel callBackMessage = new DidipayWebCallbackModel();
        // For example, result 3 becomes Fail. The whole model is serialised with Gson and
        // published on "hummerMessageSocket". The completion callback is not called and the
        // activity is not finished.
        callBackMessage.code = getSDKCode(result);
        callBackMessage.message = message;
        callBackMessage.resultMap = responseData;
        String messageJson = new Gson().toJson(callBackMessage);
        DidipayEventBus.getPublisher().publish("hummerMessageSocket", messageJson);
    }

    /**
     * hummer内打开网页，具体跳转实现交给宿主
     *
     * @param url url
     * @param appParam native参数  不是必要的
     */
    public void hummerOpenNativeWeb(String url, final String btnStatus, final Map<String, String> appParam, final JSCallback callback){
        String finalUrl = url;
        // A non-empty appParam is JSON-encoded into an "ext_info" query parameter. The raw map is
        // also passed to the router unchanged.
        if(!CollectionUtil.isEmpty(appParam)) {
            Map<String, String> params = new HashMap<>();
            params.put("ext_info", DidipayCommUtils.mapToJson(appParam));
            finalUrl = DidipayUrlUtils.appendParams(url, params);
        }
        DidipayRouter router = DidipayServiceManger.getRouter();
        // With no router registered, nothing opens and the JS callback is never called.
        if (router != null) {
            router.openNativeWeb(this, finalUrl, btnStatus, appParam, (status, message, otherInfo) -> {
                // The JS side receives a map with the keys "code", "message" and "otherInfo".
                final HashMap<Object, Object> statusMap = new HashMap<>();
                statusMap.put("code",status.getCode());
                statusMap.put("message",message);
                statusMap.put("otherInfo",otherInfo);
                if(callback!=null) {
                    callback.call(statusMap);
                }
                });
        }
    }

    public void showStatus(final String json) {
        if (jsPage != null) {
            // Passes the keyboard-status JSON string to the page's "showStatus" function.
            jsPage.callFunction("showStatus", json);
        }
    }

    private void registerEvent() {
        DidipayEventBus.getPublisher().subscribe("securityKeyBoardSocket",keyboardSocket);
    }

    private void unRegisterEvent() {
        DidipayEventBus.getPublisher().unsubscribe("securityKeyBoardSocket",keyboardSocket);
    }

    private void addAppStateListener() {
        AnalysisActivityListener.addAppStateListener(appStateListener);
    }

    private void removeAppStateListener() {
        // Nulling the field after removal makes a second call a no-op.
        if(appStateListener != null) {
            AnalysisActivityListener.removeAppStateListener(appStateListener);
            appStateListener = null;
        }
    }

    private AppStateListener appStateListener = new AppStateListener() {
        @Override
        public void applicationBackgrounded() {
            callHummerMethod("onAppEnterBackground");
        }

        @Override
        public void applicationForegrounded() {
            callHummerMethod("onAppEnterForeground");
        }
    };

    private void callHummerMethod(String method) {
        // Nothing is called before initHummerRegister has stored hummerContext. The function
        // receives an empty string argument.
        if (!TextUtils.isEmpty(method) && hummerContext != null) {
            IObjectOperator jsPageObj = hummerContext.o();
            if (jsPageObj != null) {
                jsPageObj.callFunction(method, "");
            }
        }
    }

    @Override
    public void onPageRenderFailed(Exception ex) {
        super.onPageRenderFailed(ex);
        // Reports render failures under the raven id, once as an error event and once with the
        // exception attached.
        MFETrackUtil.e("YOUR_RAVEN_ID", "tech_ddpsdk_hummer_exception");
        MFETrackUtil.i("YOUR_RAVEN_ID", "tech_ddpsdk_hummer_exception", ex, null);
    }

    @Override
    public void onDestroy() {
        // Removes the manager entry only when a callback was bound, so a callbackCode of 0 is
        // never removed.
        if (completionCallBack != null) {
            completionCallBack = null;
            DidipayCallbackManger.removeCallBack(callbackCode);
        }
        // Both unsubscriptions come before super.onDestroy, so no keyboard or app-state event
        // reaches the page while it is being torn down.
        removeAppStateListener();
        unRegisterEvent();
        super.onDestroy();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getRavenId() {
        return "YOUR_RAVEN_ID";
    }

    @Override
    public String getVersion() {
        return "0.8.1";
    }

    @Override
    public String getNamespace() {
        return "Hummer_Namespace_DiDiPaySDK";
    }

    @Override
    public void initHummerRegister(HummerContext hummerContext) {
        // The bridge classes are registered before the base registration, and the context is saved
        // afterwards for callHummerMethod.
        HummerRegister$$didipay_hummer_bridge.init(hummerContext);
        super.initHummerRegister(hummerContext);
        this.hummerContext = hummerContext;
    }

    @Override
    public void finish() {
        super.finish();
        // The bottom-out exit animation pairs with the bottom-in animation set in onCreate.
        overridePendingTransition(0, R.anim.didipay_anim_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBar();
        // Intent fields are read before super.onCreate, so payParams and verifyType are set before
        // any base-class creation work runs.
        initData();
        // FLAG_SECURE stops the password page from appearing in screenshots or screen recordings.
        // It is set before the content is created.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // The keyboard subscription starts after super.onCreate, and onDestroy undoes it through
        // unRegisterEvent.
        registerEvent();
        overridePendingTransition(R.anim.didipay_anim_bottom_in, 0);
        addAppStateListener();
    }
}
