/*
 * Hosts a payment web page in an Android activity and exposes named native functions that the
 * page's JavaScript can call through DidipayBridgeModule. onCreate reads DidipayWebParams from the
 * launching intent, then sets up the status bar spacer, the title bar and the web view, registers
 * the bridge functions and loads the page URL. Each bridge either returns its JSON reply from
 * execute or answers later through its callback function, mostly via notifyJsSync or
 * notifyJsAsync, which wrap a code, a message and data. The native caller learns the outcome from
 * the SDK completion callback copied in onCreate, or from setResult codes when there is no
 * callback, and finish sends a cancel if that callback was never completed. Shared activity fields
 * such as willTaken, signTag, token and webParams link back handling, the keyboard event bus and
 * the bridges.
 */
package com.didi.didipay.web;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.ocr.BankcardScanner;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.ScanCallback;
import com.didi.cardscan.permission.PermissionCheckHelper;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.IBizParam;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.function.DidipayBiometric23Function;
import com.didi.didipay.pay.function.DidipayBiometricVerifyCallBack;
import com.didi.didipay.pay.function.DidipayFingerVerify;
import com.didi.didipay.pay.model.DidipayWebCallbackModel;
import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidiPayPermissionUtil;
import com.didi.didipay.pay.util.DidipayBiometricUtils;
import com.didi.didipay.pay.util.DidipayCheckWeb;
import com.didi.didipay.pay.util.DidipayCommUtils;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.DidipayUrlUtils;
import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.didipay.pay.util.RavenTrackUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.web.hybird.DidipayWebView;
import com.didi.didipay.web.hybird.config.DidipayBridgeModule;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didi.didipay.web.hybird.model.DidipayDecryptSMValueCallback;
import com.didi.didipay.web.hybird.model.DidipayEncryptSMValueCallback;
import com.didi.didipay.web.hybird.model.DidipayRefreshPublicKeyCallback;
import com.didi.didipay.web.widget.RightButton;
import com.didi.onehybrid.FusionWebActivity;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.backend.AppStateMonitor;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.mfe.function.container.MFEBaseActivity;
import com.mfe.function.info.MFEInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is filled in a fixed order during onCreate, and most members depend on it:
 * webParams must be non-null before setupStatusBar, initTitle and setupWebView run, and webView
 * must be assigned before getBridgeModule is called. The non-static inner Function classes read
 * and write this activity's fields directly, so they only work on the instance that created them.
 * The static ones touch no activity state.
 */
public class DidipayWebActivity extends MFEBaseActivity {

    public static final String TAG = "DidipayWebActivity";

    /**
     * 取消
     */
    public static final int KEY_RESULT_CANCEL = 0x00020001;

    /**
     * 成功
     */
    public static final int KEY_RESULT_SUCCESS = 0x00020002;

    /**
     * 失败
     */
    public static final int KEY_RESULT_FAIL = 0x00020003;

    /**
     * 结果未知
     */
    public static final int KEY_RESULT_UNKNOW = 0x00020004;

    /**
     * request code for open third party h5 page
     */
    public static final int OPEN_THIRD_H5_PAGE_REQUEST_CODE = 10000;


    /**
     * result code for open third party h5 page
     */
    public static final int OPEN_THIRD_H5_PAGE_RESULT_CODE = 10001;



    /**
     * Assigned in setupWebView and stays null when onCreate returns early for missing params;
     * getBridgeModule dereferences it without a check.
     */
    public DidipayWebView webView;

    /**
     * 右侧按钮的容器
     */
    public LinearLayout rightButtonsLayout;

    /**
     * 返回按钮
     */
    public LinearLayout titleBackView;

    public RelativeLayout titleContentLayout;

    /**
     * Starts empty, takes the extInfo title if one is given, and is overwritten by each
     * setWebTitle call from the page.
     */
    public TextView titleTextView;

    /**
     * Read from the intent extra didipay_extra_key_model in onCreate; its url, pageType and
     * extInfo map drive layout, animations, the screenshot policy and the bind-card result
     * mapping.
     */
    public DidipayWebParams webParams;

    /**
     * Copied from DidipayPageSDK.getCallBack() in onCreate and nulled in onDestroy. While it is
     * non-null, the result bridges report through it instead of setResult, and finish sends a
     * cancel when it was never completed.
     */
    public DidipayPageSDK.CalledCallBack calledCallBack;

    /**
     * Kept outside the bridge module so handleBack can reach the callback function that the page
     * registered with registerBackListener.
     */
    public BackByJSFunction backByJSFunction;

    /**
     * Kept so onActivityResult can send the third-party page's outcome to the JavaScript call that
     * opened it.
     */
    public OpenH5PageFunction openH5PageFunction;

    /**
     * Kept so the event bus listener can forward keyboard replies to the callback of the latest
     * callSecurityKeyboard call.
     */
    public callSecurityKeyboardFunction securityKeyboardFunction;

    /**
     * Holds the verifier created by the latest requestBioVerify call; the catch block there
     * cancels whatever instance this field holds.
     */
    public DidipayFingerVerify fingerVerify;

    /**
     * Login token read once in onCreate. Bridges that hand it to the page or to other SDK pages
     * use this snapshot, so a token that changes later is not seen by this activity.
     */
    public String token;

    public View statusBarOffsetView;

    public TextView titleLineView;

    /**
     * Set by registerBackListener. When true, back presses go to the page's callback instead of
     * stepping through the web view history.
     */
    public boolean willTaken = false;
    public BankcardScanner bankcardScanner;
    /**
     * Attached to each keyboard message payload; every create call replaces it with a new random
     * UUID.
     */
    public String signTag;

    /**
     * Names the page can query through isSupport and getAllSupport. The map is kept by hand, apart
     * from the addFunction calls in setupWebView, so a bridge added there must also be added here
     * to be reported. Every value is true, so only the presence of a key matters.
     */
    public static final Map<String, Boolean> SUPPORTED_BRIDGES = new HashMap<>();

    static {
        SUPPORTED_BRIDGES.put("bindCardCallback", true);
        SUPPORTED_BRIDGES.put("forgetPwdCallback", true);
        SUPPORTED_BRIDGES.put("setUserinterfaceDisabled", true);
        SUPPORTED_BRIDGES.put("getNativeData", true);
        SUPPORTED_BRIDGES.put("getSystemInfo", true);
        SUPPORTED_BRIDGES.put("getLocationInfo", true);
        SUPPORTED_BRIDGES.put("getUserInfo", true);
        SUPPORTED_BRIDGES.put("getPasteInfo", true);
        SUPPORTED_BRIDGES.put("setWebTitle", true);
        SUPPORTED_BRIDGES.put("faceRecognize", true);
        SUPPORTED_BRIDGES.put("openContainerWebView", true);
        SUPPORTED_BRIDGES.put("registerBackListener", true);
        SUPPORTED_BRIDGES.put("openThirdpartH5Page", true);
        SUPPORTED_BRIDGES.put("verifyPayPwdCallback", true);
        SUPPORTED_BRIDGES.put("closeWebView", true);
        SUPPORTED_BRIDGES.put("verifyPayPassword", true);
        SUPPORTED_BRIDGES.put("openNativeWebPage", true);
        SUPPORTED_BRIDGES.put("setRightButtons", true);
        SUPPORTED_BRIDGES.put("ocrRecognizeBankCard", true);
        SUPPORTED_BRIDGES.put("isSupportOCRRecognizeBankCard", true);
        SUPPORTED_BRIDGES.put("hasPermissions", true);
        SUPPORTED_BRIDGES.put("hasOcrPermission", true);
        SUPPORTED_BRIDGES.put("requestOcrPermission", true);
        SUPPORTED_BRIDGES.put("isSupport", true);
        SUPPORTED_BRIDGES.put("getAllSupport", true);
        SUPPORTED_BRIDGES.put("hasInstalledCMBApp",true);
        SUPPORTED_BRIDGES.put("getCurPageScreenshot",true);
        SUPPORTED_BRIDGES.put("getBioVerifyInfo",true);
        SUPPORTED_BRIDGES.put("requestBioVerify",true);
        SUPPORTED_BRIDGES.put("getMfeDataInfo",true);
        SUPPORTED_BRIDGES.put("callSecurityKeyboard", true);
        SUPPORTED_BRIDGES.put("securityKeyboardSocket", true);
        SUPPORTED_BRIDGES.put("encryptSecurityL3Data", true);
        SUPPORTED_BRIDGES.put("decryptSecurityL3Data", true);
        SUPPORTED_BRIDGES.put("getNativeApolloStrategies", true);
        SUPPORTED_BRIDGES.put("refreshPublicKey", true);
        SUPPORTED_BRIDGES.put("wsgCollect",true);
    }


    /**
     * Binds the title bar views and applies the default title. It needs statusBarOffsetView from
     * setupStatusBar. The null check on webParams guards only the title lookup; the TRANSPARENT
     * check at the end dereferences webParams directly, which holds because onCreate returns
     * before this call when webParams is null.
     */
    private void initTitle(){
        titleBackView = (LinearLayout) findViewById(R.id.didipay_web_activity_title_back);
        rightButtonsLayout = (LinearLayout) findViewById(R.id.didipay_web_activity_right);
        titleContentLayout = findViewById(R.id.didipay_title_content_layout);
        titleLineView = (TextView) findViewById(R.id.didipay_web_activity_line);
        titleTextView = findViewById(R.id.didipay_web_activity_title_text);

        // Cleared first, so a missing or empty extInfo title leaves the bar blank.
        titleTextView.setText("");

        if (webParams != null && webParams.extInfo != null) {//设置默认的标题
            String title = webParams.extInfo.get("title");

            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
        }

        // The on-screen back arrow takes the same path as the system back key, so the TRANSPARENT
        // and willTaken rules in handleBack apply to both.
        titleBackView.setOnClickListener(new View.OnClickListener() {  //点击标题栏左侧按钮返回
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        if (webParams.pageType == PageType.TRANSPARENT) {//透明页面不显示标题栏内容
            statusBarOffsetView.setVisibility(View.GONE);
            titleContentLayout.setVisibility(View.GONE);
            titleLineView.setVisibility(View.GONE);
        }
    }



    /**
     * Receives messages published on hummerMessageSocket. The payload is cast to String, so
     * publishers on that name must send a JSON string. The message is forwarded to the keyboard
     * bridge, which relies on setupWebView having created securityKeyboardFunction.
     */
    public final DidipayEventBus.OnEventListener<Object> eventListener = new DidipayEventBus.OnEventListener<Object>() {
        @Override
        public void onEvent(String eventName, Object obj) {
            String message = (String) obj;
            securityKeyboardFunction.onKeyboardMessage(message);
        }
    };

    /**
     * Subscribed in onCreate and removed in onDestroy. The same listener instance must be passed
     * both times, which the final field guarantees.
     */
    private void registerEvent() {
        DidipayEventBus.getPublisher().subscribe("hummerMessageSocket", eventListener);
    }

    private void unRegisterEvent() {
        DidipayEventBus.getPublisher().unsubscribe("hummerMessageSocket", eventListener);
    }

    /**
     * Returns its argument unchanged. fixUrl decides which part of the URL reaches this method.
     */
    public final String processUrl(String url){
        return url;
    }

    public String fixUrl(String url){
        int indexOfQuestionMask = url.indexOf('?');
        int indexOfHashMask = url.indexOf('#');

        String result = null;
        // indexOf returns the first occurrence, so only the first '#' and the first '?' decide
        // which case applies.
        if (indexOfQuestionMask != -1 && indexOfHashMask != -1 && indexOfHashMask < indexOfQuestionMask) {//带#且#在?的前边需要特殊处理一下 给#换成中间占位符
            if (url.contains("#/")) {
                url = url.replace("#/", "$$");
            }
            result = processUrl(url);
            // String.replace matches literal text, so $$ is not read as a regex group reference.
            if (result.contains("$$")) {//再替换回来
                result = result.replace("$$", "#/");
            }
        } else if (indexOfHashMask != -1){//带#，处理#前的部分后再拼接
            // endStr starts at the '#' itself, so frontStr + endStr rebuilds the full URL.
            String endStr = url.substring(indexOfHashMask);
            String frontStr = processUrl(url.substring(0,indexOfHashMask));

            result = frontStr + endStr;
        } else {
            result = processUrl(url);
        }

        return  result;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstance) {

        super.onCreate(savedInstance);

        // The comparison is an exact match on API 26, so API 27 and later still get portrait.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            //Android 8.0 上不指定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.didipay_web_activity);

        webParams = (DidipayWebParams) getIntent().getSerializableExtra("didipay_extra_key_model");
        // Without the extra, onCreate stops right after setContentView: no page loads, no bridge
        // is registered, and calledCallBack stays null.
        if (webParams == null) {
            return;
        }

        calledCallBack = DidipayPageSDK.getCallBack();

        token = OneLoginFacade.getStore().getToken();
        initBankcardScanner();
        //设置页面进入动画
        applyEnterAnimation();
        setupStatusBar();
        //这里只能放到setupStatusBar后边，initTitle 用到其中初始化的 statusBarOffsetView
        initTitle();
        //setup web view
        setupWebView();

        // Reads webParams.url, so it must stay after the null check above.
        applyScreenshotPolicy();
        registerEvent();
        registerAppState();
    }

    /**
     * Drops both the local calledCallBack and the callback held by DidipayPageSDK, so neither
     * reference outlives this page, then removes the event bus and app-state listeners registered
     * in onCreate.
     */
    @Override
    public void onDestroy() {

        //反注册
        unregisterAppState();
        calledCallBack = null;
        DidipayPageSDK.clearCallBack();
        // Publishes false under didipay_event_screen_shot for any subscriber to that name; this
        // activity itself subscribes only to hummerMessageSocket.
        DidipayEventBus.getPublisher().publish("didipay_event_screen_shot",false);
        unRegisterEvent();

        super.onDestroy();
    }

    /**
     * Creates a BankcardScanner bound to this activity and calls its e method once during
     * onCreate. The OCR support bridge later builds its own scanner from the application context
     * instead of reusing this one.
     */
    public final void initBankcardScanner(){
        new BankcardScanner(this).e();
    }

    /**
     * Maps the presentMode string to an entrance transition: 0 slides in from the bottom, 1 (also
     * getPresentMode's default) slides in from the right, and 2 disables animation. Any other
     * value leaves the system default.
     */
    public final void applyEnterAnimation(){
        String mode = getPresentMode();
        switch (mode){
            case "0":
                overridePendingTransition(R.anim.didipay_anim_bottom_in,0);
                break;
            case "1":
                overridePendingTransition(R.anim.didipay_anim_right_in,0);
                break;
            case "2":
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Mirror of applyEnterAnimation for leaving, so a page that entered from the bottom also
     * leaves toward the bottom, and one that entered from the right leaves to the right.
     */
    public final void applyExitAnimation(){
        String mode = getPresentMode();
        switch (mode){
            case "0":
                overridePendingTransition(0,R.anim.didipay_anim_bottom_out);
                break;
            case "1":
                overridePendingTransition(0,R.anim.didipay_anim_right_out);
                break;
            case "2":
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * Decides what a back press does, in this order. TRANSPARENT pages ignore it. If the page
     * registered willTaken 1 and its callback function exists, the page gets onCallBack(0) and the
     * activity stays open. Otherwise the web view steps back through its history, and the activity
     * finishes only when no history is left.
     */
    public void handleBack(){

        if (webParams != null && webParams.pageType == PageType.TRANSPARENT) {//透明页默认不允许back或者finish

            return;
        }

        if (willTaken) {

            if (backByJSFunction != null && backByJSFunction.getCallbackFunction() != null) {
                backByJSFunction.getCallbackFunction().onCallBack(0);
            }else {

                finish();
            }
        }else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public String getRavenId() {

        return "1193";
    }

    /**
     * Every call to finish comes through here, including those from closeWebView, bindCardCallback
     * and forgetPwdCallback. The exit animation is chosen first. Then a caller whose callback was
     * never completed gets DDPSDKCodeCancel with the localized cancel text, so that caller still
     * gets an answer when the page is closed by back or by a bridge that reported nothing.
     */
    @Override
    public void finish() {
        applyExitAnimation();
        //判断是否已经回调过，未回调过发回CANCEL
        if (calledCallBack != null) {
            if (!calledCallBack.called()) {
                calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, getResources().getString(R.string.didipay_result_cancel), null);
            }
        }
        super.finish();
    }

    /**
     * FLAG_SECURE blocks screenshots and keeps the window out of screen recordings and the
     * recent-apps preview. It is decided once from the initial URL, so pages loaded later with
     * openNativeWebPage and target self keep that setting.
     */
    public final void applyScreenshotPolicy() {
        //禁止截屏的页面设置 FLAG_SECURE
        if (DidipayUrlUtils.forbidScreenshot(webParams.url)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Sizes the spacer view under the status bar. The extInfo entry page_topOffset gives a height
     * in pixels. The value 1, a missing entry or an unparsable one all mean the measured status
     * bar height with a white spacer. Any other number is used directly: "0" collapses the spacer
     * and "40" makes it 40 px tall.
     */
    public final void setupStatusBar(){
        statusBarOffsetView = findViewById(R.id.didipay_web_activity_offset);
        // 获取状态栏占位高度
        int statusbarOffset = 1;
        if (webParams != null && webParams.extInfo != null) {
            try {
                // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric
                // entry, and the catch turns that into the default 1.
                statusbarOffset = Integer.valueOf(webParams.extInfo.get("page_topOffset"));
            } catch (Exception e) {
                e.printStackTrace();
                statusbarOffset = 1;
            }
        }
        // 1 serves as the marker for the measured height, so a page cannot ask for an offset of
        // exactly one pixel.
        if (statusbarOffset == 1) {
            statusbarOffset = DidipayUtils.getStatusbarHeight(this);
            statusBarOffsetView.setBackgroundResource(R.color.color_FFFFFF);
            StatusBarLightingCompat.i(this, true, getResources().getColor(R.color.color_FFFFFF));
        } else {
            StatusBarLightingCompat.h(this, true);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusbarOffset);
        statusBarOffsetView.setLayoutParams(lp);
        if (webParams.pageType == PageType.TRANSPARENT) {//透明页面不显示状态栏占位条
            statusBarOffsetView.setVisibility(View.GONE);
        }

    }

    /**
     * Finds the web view, applies transparency, registers the bridge functions on the exported
     * module and loads the page. An empty url returns right after findViewById, before any of
     * that, so backByJSFunction, openH5PageFunction and securityKeyboardFunction stay null on that
     * path.
     */
    public final void setupWebView() {
        //setup web view
        webView = (DidipayWebView) findViewById(R.id.didipay_web_acitivity_webview);
        if (TextUtils.isEmpty(webParams.url)) {
            return;
        }

        if (webParams.pageType == PageType.TRANSPARENT) {//透明页面设置webView为透明
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.enableTransparent();

        }

        //注册点击事件到BridgeModule
        DidipayJSBridgeAdapter.export("didipay_DidiBridgeAdapter", DidipayBridgeModule.class);
        // The first argument of each addFunction is the name the page calls, and it should match
        // an entry in SUPPORTED_BRIDGES so that isSupport reports it.
        getBridgeModule().addFunction("bindCardCallback", new BindCardFunction());
        getBridgeModule().addFunction("forgetPwdCallback", new ForgotPsdFunction());
        getBridgeModule().addFunction("setUserinterfaceDisabled", new SetTitleBackableFunction());
        getBridgeModule().addFunction("getNativeData", new GetNativeDataFunction());
        getBridgeModule().addFunction("getSystemInfo", new GetSystemInfo());
        getBridgeModule().addFunction("getLocationInfo", new GetLocationInfo());
        getBridgeModule().addFunction("getUserInfo", new GetUserInfo());
        getBridgeModule().addFunction("getPasteInfo", new GetPasteInfo());
        getBridgeModule().addFunction("setWebTitle", new SetTitleTextFunction());
        getBridgeModule().addFunction("faceRecognize", new FaceRecognizeFunction());
        getBridgeModule().addFunction("openContainerWebView", new OpenContainerWebViewFunction());
        backByJSFunction = new BackByJSFunction();
        getBridgeModule().addFunction("registerBackListener", backByJSFunction);
        openH5PageFunction = new OpenH5PageFunction();
        getBridgeModule().addFunction("openThirdpartH5Page", openH5PageFunction);
        getBridgeModule().addFunction("verifyPayPwdCallback", new VerifyPasswdFunction());
        getBridgeModule().addFunction("closeWebView", new CloseWebViewFunction());
        getBridgeModule().addFunction("verifyPayPassword", new VerifyPayPwdFunction());
        getBridgeModule().addFunction("openNativeWebPage", new OpenNativeWebFunction());
        getBridgeModule().addFunction("setRightButtons", new SetRightButtonFunction());
        getBridgeModule().addFunction("ocrRecognizeBankCard", new OpenBankCardOcrFunction());
        getBridgeModule().addFunction("isSupportOCRRecognizeBankCard", new SupportBankCardOcrFunction());
        getBridgeModule().addFunction("isSupport",new CheckSupportOneJsBridgeFunction());
        getBridgeModule().addFunction("getAllSupport",new CheckSupportJsBridgeFunction());
        getBridgeModule().addFunction("getBioVerifyInfo",new getBioVerifyInfoFunction());
        getBridgeModule().addFunction("requestBioVerify",new requestBioVerifyFunction());
        getBridgeModule().addFunction("hasInstalledCMBApp", new HasInstalledCMBApp());
        getBridgeModule().addFunction("getCurPageScreenshot",new GetCurPageScreenshot());
        getBridgeModule().addFunction("getMfeDataInfo", new GetMfeDataInfo());
        securityKeyboardFunction = new callSecurityKeyboardFunction();
        getBridgeModule().addFunction("callSecurityKeyboard", securityKeyboardFunction);
        getBridgeModule().addFunction("encryptSecurityL3Data", new EncryptSecurityL3Data());
        getBridgeModule().addFunction("decryptSecurityL3Data", new DecryptSecurityL3Data());
        getBridgeModule().addFunction("getNativeApolloStrategies", new GetNativeApolloStrategies());
        getBridgeModule().addFunction("hasPermissions", new HasPermissionsFunction());
        getBridgeModule().addFunction("hasOcrPermission", new HasOcrPermissionFunction());
        getBridgeModule().addFunction("requestOcrPermission", new RequestOcrPermissionFunction());
        getBridgeModule().addFunction("refreshPublicKey", new RefreshPublicKey());
        getBridgeModule().addFunction("wsgCollect",new CollectFunction());

        // Only this first load goes through fixUrl; openNativeWebPage with target self loads its
        // URL unchanged.
        String url = fixUrl(webParams.url);
        webView.loadUrl(url);
    }

    /**
     * Looks the module up on webView on every call instead of caching it, so it works only after
     * webView has been assigned at the top of setupWebView.
     */
    public final DidipayBridgeModule getBridgeModule() {

        return webView.getExportModuleInstance(DidipayBridgeModule.class);
    }

    /**
     * Returns the extInfo presentMode string. It falls back to "1" when webParams or extInfo is
     * null or the entry is missing or empty. An unknown string such as "3" is returned as is, and
     * the animation methods then apply no override.
     */
    public final String getPresentMode(){
        String mode = "1";
        if(webParams!=null&&webParams.extInfo!=null){
            mode = webParams.extInfo.get("presentMode");
            if(TextUtils.isEmpty(mode)||mode==null){
                mode = "1";
            }
        }
        return mode;
    }


    public final void registerAppState() {
        AppStateMonitor.getInstance().registerAppStateListener(appStateListener);
    }

    public final void unregisterAppState() {
        AppStateMonitor.getInstance().unregisterAppStateListener(appStateListener);
    }

    /**
     * Follows the whole app moving between foreground and background, as reported by
     * AppStateMonitor, while registered from onCreate to onDestroy. Going to the background shows
     * a short toast; returning to the foreground does nothing.
     */
    public final AppStateMonitor.AppStateListener appStateListener = new AppStateMonitor.AppStateListener() {
        @Override
        public void onInForeground() {

        }

        @Override
        public void onInBackground() {

            Toast.makeText(DidipayWebActivity.this, "应用已进入到后台", Toast.LENGTH_SHORT).show();

        }
    };




    /**
     * Opens a URL in one of three ways chosen by target. native hands it to the system with
     * ACTION_VIEW and reports success at once. self loads it into this web view with no reply. Any
     * other value, a missing one included, opens a new SDK web page through
     * DidipayPageSDK.openNativeWeb and passes that page's completion back to the page. An empty
     * url ends the call with no reply.
     */
    public class OpenNativeWebFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            RavenTrackUtils.trackEvent("tech_web_bridge_openNativeWebPage_Start", jsonObject);
            if (jsonObject != null) {
                String openWay = jsonObject.optString("target");
                String url = jsonObject.optString("url");
                String title = jsonObject.optString("title");
                // presentMode defaults to 1 when absent and is forwarded as a string, together
                // with the title, in extraInfo.
                int presentMode = jsonObject.optInt("presentMode",1);
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                if (openWay == null)
                    openWay = "";
                if (openWay.equals("native")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    // Success here means only that the intent was started; nothing reports back
                    // what the opened app did.
                    notifyJsSync(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), null, getCallbackFunction());
                    RavenTrackUtils.trackEvent("tech_web_bridge_openNativeWebPage_Complete", null);
                    return null;
                } else if (openWay.equals("self")) {
                    // No reply is sent for self, and the previous page remains in the web view
                    // history, so back returns to it through handleBack.
                    webView.loadUrl(url);
                    RavenTrackUtils.trackEvent("tech_web_bridge_openNativeWebPage_Complete", null);
                    return null;

                } else {
                    // The completion's result map, when present, becomes the reply's data; a null
                    // map leaves the data key out, because JSONObject.put drops null values.
                    final DidipayPageSDK.CompletionCallBack callBack = new DidipayPageSDK.CompletionCallBack() {
                        @Override
                        public void onComplete(DDPSDKCode code, String msg, Map result) {
                            JSONObject jsonObject = null;
                            if (result != null) {
                                jsonObject = new JSONObject(result);
                            }
                            notifyJsSync(code, msg, jsonObject, getCallbackFunction());
                            RavenTrackUtils.trackEvent("tech_web_bridge_openNativeWebPage_Complete", jsonObject);
                        }
                    };
                    Map<String,String> extraInfo = new HashMap<>();
                    extraInfo.put("presentMode",String.valueOf(presentMode));
                    extraInfo.put("title",title);
                    // Passes the token captured in onCreate, not a freshly read one.
                    DidipayPageSDK.openNativeWeb(DidipayWebActivity.this, url, token, extraInfo,callBack);
                }
            }
            return null;
        }
    }

    /**
     * Drives a secure keyboard with two message types. type create opens it through
     * DidipayPageSDK.showSMKeyboard under a new signTag and sends its completion to the page with
     * notifyJsAsync. type message tags the payload with the current signTag and publishes it on
     * securityKeyBoardSocket, and replies published on hummerMessageSocket come back through
     * onKeyboardMessage. Any other type does nothing, and a null argument throws inside the try
     * and is only tracked.
     */
    public class callSecurityKeyboardFunction extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            try {
                String type = jsonObject.optString("type");
                if (TextUtils.equals(type,"create")) {
                    int usageScene = jsonObject.optInt("usageScene");
                    JSONObject info = jsonObject.optJSONObject("extInfo");
                    boolean showForgotPwd = jsonObject.optBoolean("showForgotPwd");
                    final DidipayPageSDK.CompletionCallBack completionCallBack = new DidipayPageSDK.CompletionCallBack() {
                        @Override
                        public void onComplete(DDPSDKCode code, String msg, Map result) {
                            JSONObject resultJson = null;
                            if (result != null) {
                                resultJson = new JSONObject(result);
                            }
                            new Gson();
                            notifyJsAsync(code, msg, resultJson, getCallbackFunction());
                        }
                    };
                    DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
                    params.token = token;
                    params.extInfo = DidipayTransUtil.getExtInfo(info);
                    // Unlike verifyPayPassword, an extInfo that converts to null is replaced here
                    // by an empty map before it is passed on.
                    if (params.extInfo == null) {
                        params.extInfo = new HashMap<>();
                    }
                    // A fresh tag is made on each create call; message calls that follow carry it
                    // until the next create.
                    signTag = UUID.randomUUID().toString();
                    params.usageScene = usageScene;
                    params.showForgotPwd = showForgotPwd;
                    DidipayPageSDK.showSMKeyboard(DidipayWebActivity.this,params,1,signTag,completionCallBack);
                }

                if (TextUtils.equals(type,"message")) {
                    JSONObject payload = jsonObject.optJSONObject("payload");
                    if (payload != null) {
                        // Before any create call signTag is null, and putting null removes the
                        // key, so such a payload goes out without signTag.
                        payload.put("signTag",signTag);
                    }
                    if (payload != null) {
                        // The outgoing channel carries a JSONObject, while the reply listener
                        // casts its payload to String, so the two event names expect different
                        // payload types.
                        DidipayEventBus.getPublisher().publish("securityKeyBoardSocket",payload);
                    }
                }

            } catch (Exception e) {
                // Failures, a null argument included, go to the error tracker with MFEInfo.a()
                // attached, and no reply is sent to the page.
                RavenUtils.trackError("KeyboardWithSecurity_Bridge_Error", e, MFEInfo.a());
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses a reply JSON string into DidipayWebCallbackModel with Gson and forwards its code,
         * message and resultMap through notifyJsAsync. Input that Gson reads as a JSON null gives
         * a null model and no reply. Malformed JSON makes Gson throw, and that exception is not
         * caught here.
         */
        public void onKeyboardMessage(String jsonStr){
            Gson gson = new Gson();
            DidipayWebCallbackModel model = gson.fromJson(jsonStr, DidipayWebCallbackModel.class);
            if (model != null) {
                JSONObject object = null;
                if (model.resultMap != null) {
                    object = new JSONObject(model.resultMap);
                }
                notifyJsAsync(model.code,model.message,object,getCallbackFunction());
            }
        }
    }

    /**
     * Asks the WebViewListener registered with DidipayPageSDK to open an http(s) page. The request
     * carries request code 10000, result code 10001 and the extra names result_data and
     * close_page_code, which onActivityResult reads back to build the reply. With no listener the
     * reply is fail at once. A non-http URL gets unknown. closeDiDiPay true finishes this activity
     * after the request or the fail reply.
     */
    public class OpenH5PageFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObj) {
            if (jsonObj != null) {
                // The key is the upper-case URL, unlike the lower-case url of the other bridges; a
                // missing key gives an empty string.
                String url = jsonObj.optString("URL");
                JSONObject object = jsonObj.optJSONObject("query");
                String param = DidipayTransUtil.getQueryParam(object);
                if (!TextUtils.isEmpty(param)) {
                    if (url.contains("?")) {
                        url += param;
                    } else {
                        url += "?" + param;
                    }
                }
                boolean needClose = jsonObj.optBoolean("closeDiDiPay", false);
                // An empty URL with a non-empty query becomes ?p, which fails isHttpUrl and gets
                // the unknown reply.
                if (!TextUtils.isEmpty(url) && isHttpUrl(url)) {
                    DidipayPageSDK.WebViewListener webViewListener = DidipayPageSDK.getWebListener();
                    if (webViewListener != null) {
                        WebViewModel webViewModel = new WebViewModel();
                        webViewModel.setUrl(url);
                        webViewModel.setRequestCode(OPEN_THIRD_H5_PAGE_REQUEST_CODE);
                        webViewModel.setResultCode(OPEN_THIRD_H5_PAGE_RESULT_CODE);
                        webViewModel.setParamKey("result_data");
                        webViewModel.setClosePageCode("close_page_code");
                        webViewModel.setContext(DidipayWebActivity.this);
                        webViewListener.callWebView(webViewModel);
                    } else {
                        //回调给前端失败
                        notifyJsSync(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, getCallbackFunction());
                    }
                    if (needClose) {//这里触发关闭当前页
                        // finish also sends cancel to a calledCallBack that has no result yet, so
                        // closing here ends the caller's flow with cancel.
                        finish();
                    }
                } else {
                    notifyJsSync(DDPSDKCode.DDPSDKCodeUnknow, getResources().getString(R.string.didipay_result_unknow), null, getCallbackFunction());
                }
            }
            return null;
        }
    }

    /**
     * Returns {result:true} when bridgeName is a key of SUPPORTED_BRIDGES and false otherwise,
     * e.g. closeWebView gives true and foo gives false. A missing bridgeName or a null argument
     * throws inside the try and also yields false.
     */
    public static class CheckSupportOneJsBridgeFunction extends DidipayBridgeModule.Function {
        private CheckSupportOneJsBridgeFunction() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();

            try {
                String bridgeName = jsonObject.getString("bridgeName");
                Boolean  bool = (Boolean) SUPPORTED_BRIDGES.keySet().contains(bridgeName);
                returnJson.put("result",bool);
            }catch (Exception e){
                e.printStackTrace();
                try {
                    returnJson.put("result", false);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }

            return returnJson;
        }

    }

    /**
     * Returns the whole SUPPORTED_BRIDGES map as a nested JSON object of name to true under
     * result; if building it throws, an empty object is returned.
     */
    public static class CheckSupportJsBridgeFunction extends DidipayBridgeModule.Function {
        private CheckSupportJsBridgeFunction() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("result",new JSONObject(SUPPORTED_BRIDGES));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }

    /**
     * The title is converted by string concatenation, so a number shows as written and a missing
     * title shows the text null.
     */
    public class SetTitleTextFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;
            titleTextView.setText("" + jsonObject.opt("title"));
            return null;
        }
    }

    /**
     * Returns a flat object of SDK version, values from WsgSecInfo, ddfp, phone, city_id when an
     * IBizParam is registered, the onCreate token as ticket, and every entry of
     * DidipayRiskUtil.getRiskParams. Risk entries are put last, so one with the same key as an
     * earlier field replaces it. If any step throws, the fields added so far are still returned.
     */
    public class GetNativeDataFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("sdk_version", "0.8.1");
                returnJson.put("os_version", WsgSecInfo.l0(DidipayWebActivity.this));
                returnJson.put("bundle_version", WsgSecInfo.q(DidipayWebActivity.this));
                returnJson.put("device_mode", WsgSecInfo.d0(DidipayWebActivity.this));
                returnJson.put("x-ddfp", DidipayCommUtils.getDdfp(DidipayWebActivity.this));
                returnJson.put("phone", DidipayCommUtils.getPhone());
                IBizParam param = DidipayAPI.getBizParam();
                if (param != null) {
                    returnJson.put("city_id", param.cityId());
                }
                returnJson.put("ticket", token);
                Map<String, String> riskMap = DidipayRiskUtil.getRiskParams(DidipayWebActivity.this);
                for (Map.Entry<String, String> entry : riskMap.entrySet()) {
                    returnJson.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }

    /**
     * Returns only city_id from the registered IBizParam, or an empty object when none is
     * registered; nothing here reads a location from the device.
     */
    public static class GetLocationInfo extends DidipayBridgeModule.Function {
        private GetLocationInfo() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            IBizParam bizParam = DidipayAPI.getBizParam();
            if (bizParam != null) {
                try {
                    returnJson.put("city_id", bizParam.cityId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return returnJson;
        }
    }

    /**
     * Returns the onCreate token as ticket and the phone from DidipayCommUtils directly; if a put
     * fails, the fields added before it are still returned.
     */
    public class GetUserInfo extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("ticket", token);
                returnJson.put("phone", DidipayCommUtils.getPhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }



    /**
     * Checks only the CAMERA permission and replies {enabled:true|false} through the callback with
     * 1 as the first argument, rather than returning it.
     */
    @Deprecated
    public class HasPermissionsFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            boolean isEnable = PermissionCheckHelper.hasPermissions(DidipayWebActivity.this, new String[]{Manifest.permission.CAMERA});

            JSONObject returnJson = new JSONObject();
            try {

                returnJson.put("enabled", isEnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getCallbackFunction().onCallBack(1, returnJson);

            return null;
        }
    }

    /**
     * Leaves the check to DidiPayPermissionUtil.hasOcrPermission and forwards the JSON it produces
     * to the page unchanged, whenever that utility calls back.
     */
    public class HasOcrPermissionFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            DidiPayPermissionUtil.hasOcrPermission(DidipayWebActivity.this, new DidiPayPermissionUtil.PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(JSONObject returnJson) {
                    getCallbackFunction().onCallBack(1, returnJson);
                    returnJson.toString();
                }
            });

            return null;
        }
    }

    /**
     * Same flow as hasOcrPermission but through requestOcrPermission; the reply waits for that
     * utility's result.
     */
    public class RequestOcrPermissionFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            DidiPayPermissionUtil.requestOcrPermission(DidipayWebActivity.this, new DidiPayPermissionUtil.PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(JSONObject returnJson) {
                   getCallbackFunction().onCallBack(1, returnJson);
                }
            });

            return null;

        }
    }

    /**
     * Replaces the right-hand buttons with those in the buttons array. Entries with neither icon
     * nor text are skipped, and a click reports the button's position among the buttons actually
     * added. For [{}, {text:"Help"}], a tap on Help reports index 0, not 1.
     */
    public class SetRightButtonFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;
            // Removed before parsing, so an empty or missing array clears the buttons, and a parse
            // error keeps only the buttons added up to that point.
            rightButtonsLayout.removeAllViews();
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("buttons");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws for an element that is not an object, which ends
                        // the loop through the outer catch.
                        JSONObject buttonObj = jsonArray.getJSONObject(i);
                        String imageUrl = buttonObj.optString("icon");
                        String text = buttonObj.optString("text");
                        String textColor = buttonObj.optString("textColor");
                        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(text))
                            continue;

                        RightButton rb = new RightButton(DidipayWebActivity.this);
                        rb.setIconAndText(imageUrl, text);
                        rb.setTextColor(textColor);
                        rightButtonsLayout.addView(rb);
                        // The click reply goes, with 0 as the first argument, to the callback
                        // function this object holds at click time, i.e. the one from the latest
                        // setRightButtons call.
                        rb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getCallbackFunction() != null) {
                                    try {
                                        JSONObject returnJson = new JSONObject();
                                        returnJson.put("index", rightButtonsLayout.indexOfChild(view));
                                        getCallbackFunction().onCallBack(0, returnJson);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Starts FusionWebActivity with the url extra and sends no reply; a missing url is passed as
     * an empty string.
     */
    public class OpenContainerWebViewFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;
            String url = "";

            try {
                url = jsonObject.optString("url");

                Intent intent = new Intent(DidipayWebActivity.this, FusionWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }

    /**
     * Ends a forgot-password flow. result 0, 1 and 2 map to cancel, success and fail, and anything
     * else to unknown. Each outcome is applied both as the activity result code, with sessionId in
     * the data intent, and to calledCallBack with a {sessionId} map. For example {result:1,
     * info:{sessionId:"s1"}} gives KEY_RESULT_SUCCESS and a success report with sessionId s1.
     * finish then sends its cancel only if calledCallBack.called() still returns false.
     */
    public class ForgotPsdFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;

            int result = jsonObject.optInt("result");
            String msg = jsonObject.optString("msg");
            JSONObject info = jsonObject.optJSONObject("info");
            // sessionId stays empty when info is absent, so both the intent and the map always
            // carry the key, possibly with an empty value.
            String sessionId = "";
            if (info == null) {
                sessionId = "";
            } else {
                sessionId = info.optString("sessionId");
            }

            Map extInfo = new HashMap<String, String>();
            extInfo.put("sessionId", sessionId);

            Intent dataIntent = new Intent();
            dataIntent.putExtra("sessionId", sessionId);

            switch (result) {
                case 0:
                    setResult(KEY_RESULT_CANCEL, dataIntent);
                    invokeCompleteCallback(DDPSDKCode.DDPSDKCodeCancel, msg, extInfo);
                    break;
                case 1:
                    setResult(KEY_RESULT_SUCCESS, dataIntent);
                    invokeCompleteCallback(DDPSDKCode.DDPSDKCodeSuccess, msg, extInfo);
                    break;
                case 2:
                    setResult(KEY_RESULT_FAIL, dataIntent);
                    invokeCompleteCallback(DDPSDKCode.DDPSDKCodeFail, msg, extInfo);
                    break;
                default:
                    setResult(KEY_RESULT_UNKNOW, dataIntent);
                    invokeCompleteCallback(DDPSDKCode.DDPSDKCodeUnknow, msg, extInfo);
                    break;
            }
            finish();
            return null;
        }
    }

    /**
     * Maps result through a bind-card table: 0 cancel, 1 success except on SIGNCARD pages where it
     * means fail, 2 success, 3 fail, anything else unknown. When calledCallBack exists, only the
     * callback is used. Otherwise the same table picks a setResult code with no data intent. A
     * missing result reads as 0, i.e. cancel.
     */
    public class BindCardFunction extends DidipayBridgeModule.Function {
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;

            int result = jsonObject.optInt("result");
            String msg = jsonObject.optString("msg");

            if (calledCallBack != null) {
                switch (result) {
                    case 0:
                        calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, msg, null);
                        break;
                    case 1:
                        // For example {result:1} reports DDPSDKCodeFail on a SIGNCARD page, while
                        // {result:2} reports success on any page.
                        if (webParams.pageType == PageType.SIGNCARD) {
                            calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, msg, null);
                        } else {
                            calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeSuccess, msg, null);
                        }
                        break;
                    case 2:
                        calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeSuccess, msg, null);
                        break;
                    case 3:
                        calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, msg, null);
                        break;
                    default:
                        calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeUnknow, msg, null);
                        break;
                }
                finish();
                return null;
            }


            switch (result) {
                case 0:
                    setResult(KEY_RESULT_CANCEL);
                    break;
                case 1:
                    if (webParams.pageType == PageType.SIGNCARD) {
                        setResult(KEY_RESULT_FAIL);
                    } else {
                        setResult(KEY_RESULT_SUCCESS);
                    }
                    break;
                case 2:
                    setResult(KEY_RESULT_SUCCESS);
                    break;
                case 3:
                    setResult(KEY_RESULT_FAIL);
                    break;
                default:
                    setResult(KEY_RESULT_UNKNOW);
                    break;
            }
            finish();

            return null;
        }
    }

    /**
     * Opens the password verification page through DidipayPageSDK.verifyWithParams with the
     * onCreate token, the usageScene (0 when missing) and the converted extInfo, which may be
     * null. Its completion goes to the page with notifyJsSync. A null argument is only tracked: no
     * page opens and no reply is sent.
     */
    public class VerifyPayPwdFunction extends DidipayBridgeModule.Function {
        @Override
        public JSONObject execute(final JSONObject jsonObject) {
            RavenTrackUtils.trackEvent("tech_web_bridge_verifyPayPassword_Start",jsonObject);
            if (jsonObject != null) {
                int usageScene = jsonObject.optInt("usageScene");
                JSONObject info = jsonObject.optJSONObject("extInfo");

                final DidipayPageSDK.CompletionCallBack callBack = new DidipayPageSDK.CompletionCallBack() {
                    @Override
                    public void onComplete(DDPSDKCode code, String msg, Map result) {
                        JSONObject jsonObject = null;
                        if (result != null) {
                            jsonObject = new JSONObject(result);
                        }
                        RavenTrackUtils.trackEvent("tech_web_bridge_verifyPayPassword_Complete", jsonObject);
                        notifyJsSync(code, msg, jsonObject, getCallbackFunction());
                    }
                };
                DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
                params.token = token;
                params.extInfo = DidipayTransUtil.getExtInfo(info);
                params.usageScene = usageScene;
                DidipayPageSDK.verifyWithParams(DidipayWebActivity.this, params, callBack);
            }
            return null;
        }
    }


    /**
     * Closes the page with an outcome chosen by code: 0 unknown, 1 cancel, 2 success, 3 fail,
     * anything else unknown. This table differs from bindCardCallback and forgetPwdCallback, where
     * 0 means cancel. With calledCallBack, the data object is converted to a map and passed on.
     * Without it, the data goes as a JSON string in the extraData extra. The activity finishes
     * even for a null argument, and finish then reports cancel if nothing was reported before.
     */
    public class CloseWebViewFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if(jsonObject != null){
                int result = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                JSONObject info = jsonObject.optJSONObject("data");
                if(calledCallBack != null){

                    calledCallBack.onComplete(toResultCode(result),msg,DidipayTransUtil.getExtInfo(info));
                }else{
                    Intent intent = new Intent();
                    // A missing data object stores a null extraData extra.
                    intent.putExtra("extraData",info!=null?info.toString():null);
                    switch (result) {
                        case 0:
                            setResult(KEY_RESULT_UNKNOW, intent);
                            break;
                        case 1:
                            setResult(KEY_RESULT_CANCEL, intent);
                            break;
                        case 2:
                            setResult(KEY_RESULT_SUCCESS, intent);
                            break;
                        case 3:
                            setResult(KEY_RESULT_FAIL, intent);
                            break;
                        default:
                            setResult(KEY_RESULT_UNKNOW, intent);
                            break;
                    }
                }
            }
            finish();
            return null;
        }

        /**
         * Uses the same table as the setResult switch in execute, so both paths agree: code 2
         * gives DDPSDKCodeSuccess here and KEY_RESULT_SUCCESS there.
         */
        public final DDPSDKCode toResultCode(int code){
            DDPSDKCode resultCode = DDPSDKCode.DDPSDKCodeUnknow;
            switch (code) {
                case 0:
                    resultCode = DDPSDKCode.DDPSDKCodeUnknow;
                    break;
                case 1:
                    resultCode = DDPSDKCode.DDPSDKCodeCancel;
                    break;
                case 2:
                    resultCode = DDPSDKCode.DDPSDKCodeSuccess;
                    break;
                case 3:
                    resultCode = DDPSDKCode.DDPSDKCodeFail;
                    break;
                default:
                    resultCode = DDPSDKCode.DDPSDKCodeUnknow;
                    break;
            }
            return  resultCode;
        }
    }

    /**
     * willTaken 1 sets the activity's willTaken flag, and any other value or a missing key clears
     * it; a null argument leaves the flag unchanged. The callback function held by this object is
     * the one handleBack invokes.
     */
    public class BackByJSFunction extends DidipayBridgeModule.Function{

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            if (jsonObject == null) {
                return null;
            }

            int result = jsonObject.optInt("willTaken");
            if (result == 1) {
                willTaken = true;
            }else {
                willTaken = false;
            }
            return null;
        }
    }

    /**
     * Starts face recognition with the page's bizCode and sessionId and the onCreate token. The
     * face SDK is initialised on every call, with this activity as context and debug off. The
     * reply goes through the callback: an empty object when the result or its code is null,
     * otherwise {result:{faceResultCode, resultMessage, sessionId}}.
     */
    public class FaceRecognizeFunction extends DidipayBridgeModule.Function{

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            if (jsonObject == null) {
                return null;
            }

            DiFaceConfig config = new DiFaceConfig.Builder()
                    .appContext(DidipayWebActivity.this)
                    .debug(false)
                    .build();

            DiFace.initialize(config);

            DiFaceParam param = new DiFaceParam();
            int bizCode = jsonObject.optInt("bizCode");
            param.setBizCode(bizCode); // 业务场景
            param.setToken(token); // token
            String sessionId = jsonObject.optString("sessionId");
            param.setSessionId(sessionId); // sessionId
            JSONObject data = new JSONObject(); // "业务透传参数"
            // Nothing is added to data, so the business data sent is always the string {}.
            param.setData(data.toString());

            final JSONObject returnJson = new JSONObject();

            DiFace.startFaceRecognition(param, new DiFace.IDiFaceCallback() {
                @Override
                public void onResult(DiFaceResult result) {

                    if (result == null || result.resultCode == null){
                        getCallbackFunction().onCallBack(1, returnJson);
                        return;
                    }
                    //进入终态回调

                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("faceResultCode", result.resultCode.getCode());
                        resultJson.put("resultMessage", result.resultCode.getMessage());
                        resultJson.put("sessionId", result.getSessionId());
                        returnJson.put("result",resultJson);
                        getCallbackFunction().onCallBack(1, returnJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return null;
        }
    }

    /**
     * Builds a separate scanner from the application context and replies only once the listener
     * passed to scanner.f calls back. The reply is {result:1} or {result:0}, taken from
     * scanner.g() on the UI thread; if building it throws, the empty object is still sent, so the
     * page gets an answer.
     */
    public class SupportBankCardOcrFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject params) {
            BankcardScanner scanner = new BankcardScanner(getApplicationContext());
            //模型就绪回调是异步的，回到主线程再返回结果

            scanner.f(false, new AoeClient.ReadyListener() {
                @Override
                public void a(boolean ready) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject returnJson = new JSONObject();
                            try {
                                returnJson.put("result",scanner.g() ? 1 : 0);
                                getCallbackFunction().onCallBack(1, returnJson);
                            } catch (Exception e) {
                                getCallbackFunction().onCallBack(1, returnJson);
                            }
                        }
                    });
                }
            });
            return null;
        }
    }

    /**
     * Starts the shared card scanner and replies when it reports. The callback is set on the
     * singleton before scan is called, and each call replaces the previous callback. A success
     * reply carries cardNumber, expiryMonth and expiryYear. A null scan result, or no callback
     * function, sends nothing. cardHolderName stays null when the argument is null.
     */
    public class OpenBankCardOcrFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            String cardHolderName = null;
            if (jsonObject != null) {
                cardHolderName = jsonObject.optString("cardHolderName");
            }

            DidiCardScanner.getInstance().setScanCallback(new ScanCallback() {
                @Override
                public void onScanResult(CardScanResult scanResult) {
                    DidipayCallbackFunction bridgeFunction = getCallbackFunction();
                    if (bridgeFunction != null && scanResult != null) {
                        if (scanResult.resultCode == 0) { //成功
                            JSONObject dataJson = new JSONObject();
                            try {
                                dataJson.put("cardNumber", scanResult.cardNumber);
                                dataJson.put("expiryMonth", scanResult.expiryMonth);
                                dataJson.put("expiryYear", scanResult.expiryYear);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            notifyJsSync(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), dataJson, bridgeFunction);
                        } else if (scanResult.resultCode == 1) { //用户主动取消扫描
                            notifyJsSync(DDPSDKCode.DDPSDKCodeCancel, getResources().getString(R.string.didipay_result_cancel), null, bridgeFunction);
                        } else {
                            notifyJsSync(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, bridgeFunction);
                        }
                    }
                }
            });
            DidiCardScanner.getInstance().scan(DidipayWebActivity.this, cardHolderName);

            return null;
        }
    }

    /**
     * Forwards a password-verification outcome to calledCallBack: result 0 cancel, 1 success, 2
     * fail. info is converted from the JSON array's text into a map, or stays null when absent.
     * Other result values, a missing calledCallBack or a null argument send nothing, and unlike
     * the other result bridges the page stays open.
     */
    public class VerifyPasswdFunction extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null)
                return null;

            int result = jsonObject.optInt("result");
            String msg = jsonObject.optString("msg");

            JSONArray infoObj = jsonObject.optJSONArray("info");
            Map<String,String> extInfo = null;
            if(infoObj != null){
                extInfo = DidipayTransUtil.getExtInfo(infoObj.toString());
            }
            if (calledCallBack != null) {
                if(result ==0){
                    calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeCancel, msg, extInfo);
                } else if(result ==1){
                    calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeSuccess, msg, extInfo);
                } else if(result == 2){
                    calledCallBack.onComplete(DDPSDKCode.DDPSDKCodeFail, msg, extInfo);
                }
            }
            return null;
        }
    }

    /**
     * backDisabled 1 makes the title bar back arrow unclickable, and any other value makes it
     * clickable again. Only the arrow is affected: the system back key still reaches handleBack
     * through onBackPressed.
     */
    public class SetTitleBackableFunction extends DidipayBridgeModule.Function {
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            int backDisabled = jsonObject.optInt("backDisabled");
            int closeDisabled = jsonObject.optInt("closeDisabled");
            String msg = jsonObject.optString("msg");
            titleBackView.setClickable(backDisabled!=1);
            return null;
        }
    }

    /**
     * Returns the text of the first item in the primary clip as pasteInfo. It returns an empty
     * string when there is no clipboard service, no clip, no item, or an item without text.
     */
    public class GetPasteInfo extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            String pasteInfo = "";
            if (clipboard != null) {
                ClipData primaryClip = clipboard.getPrimaryClip();
                if ((primaryClip != null) && (primaryClip.getItemCount() > 0)) {
                    CharSequence charSequence = primaryClip.getItemAt(0).getText();
                    if (charSequence != null) {
                        pasteInfo = charSequence.toString();
                    }
                }
            }
            new StringBuilder().append("GetPasteInfo pasteInfo=").append(pasteInfo);
            try {
                returnJson.put("pasteInfo", pasteInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return returnJson;
        }
    }

    /**
     * Returns the device and app subset of getNativeData: the same WsgSecInfo values, SDK version
     * and ddfp, without phone, city, token or risk parameters.
     */
    public class GetSystemInfo extends DidipayBridgeModule.Function {

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("device_mode", WsgSecInfo.d0(DidipayWebActivity.this));
                returnJson.put("bundle_version", WsgSecInfo.q(DidipayWebActivity.this));
                returnJson.put("sdk_version", "0.8.1");
                returnJson.put("os_version", WsgSecInfo.l0(DidipayWebActivity.this));
                returnJson.put("x-ddfp", DidipayCommUtils.getDdfp(DidipayWebActivity.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }

    /**
     * Reports whether the package named in the code is installed. installStatus starts at 0 and
     * becomes 1 when getPackageInfo finds the package; a missing package makes getPackageInfo
     * throw NameNotFoundException, which keeps 0. On API 30 and later, the lookup finds the
     * package only if it is visible to this app. The reply goes through the callback, not the
     * return value.
     */
    public class HasInstalledCMBApp extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {

            JSONObject returnJson = new JSONObject();

            try{
                returnJson.put("installStatus", 0);
                if (null != getPackageManager().getPackageInfo("cmb.pb", 0)) {
                    returnJson.put("installStatus", 1);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            getCallbackFunction().onCallBack(1, returnJson);

            return null;
        }
    }

    /**
     * Captures the web view as a bitmap with DidipayCheckWeb, encodes it to Base64 and replies
     * {screenshotBase64} through the callback; if capture or encoding throws, an empty object is
     * sent instead.
     */
    public class GetCurPageScreenshot extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try{
                Bitmap webShot = DidipayCheckWeb.screenshot(webView);
                String base64Str = DidipayCheckWeb.bitmap2Base64(webShot);
                returnJson.put("screenshotBase64", base64Str);
            }catch (Exception e){
                e.printStackTrace();
            }
            getCallbackFunction().onCallBack(1, returnJson);
            return null;
        }
    }

    /**
     * Returns {result:{deviceNo, bioType, code, isSupportBiometricVerify}} directly. bioType is a
     * fixed string. code is 0 when DidipayBiometricUtils reports biometric support and 99
     * otherwise, and isSupportBiometricVerify repeats that check as a boolean.
     */
    public class getBioVerifyInfoFunction extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            JSONObject resJson = new JSONObject();
            try {
                resJson.put("deviceNo", Omega.getOmegaId());
                resJson.put("bioType", "TouchID");
                resJson.put("code", DidipayBiometricUtils.isSupportBiometric(DidipayWebActivity.this) ? 0 : 99);
                resJson.put("isSupportBiometricVerify",DidipayBiometricUtils.isSupportBiometric(DidipayWebActivity.this));
                returnJson.put("result", resJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return returnJson;
        }
    }

    /**
     * Starts authentication with a new DidipayBiometric23Function stored in fingerVerify.
     * onSuccess replies {result:true}, onMessage and onFailed both reply {result:false}, and
     * goToPwd sends nothing. All replies reuse one JSON object, so each one carries the latest
     * result.
     */
    public class requestBioVerifyFunction extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            final JSONObject returnJson = new JSONObject();

            try {
                fingerVerify = new DidipayBiometric23Function(DidipayWebActivity.this,
                        new DidipayBiometricVerifyCallBack() {
                            @Override
                            public void onMessage(CharSequence msg) {
                                try {
                                    returnJson.put("result", false);
                                    getCallbackFunction().onCallBack(1, returnJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    returnJson.put("result", true);
                                    getCallbackFunction().onCallBack(1, returnJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(CharSequence msg) {
                                try {
                                    returnJson.put("result", false);
                                    getCallbackFunction().onCallBack(1, returnJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void goToPwd() {

                            }
                        });
                fingerVerify.authenticate();
            }catch (Exception e){
                e.printStackTrace();
                // If the constructor threw, fingerVerify still holds the instance from an earlier
                // call, and that instance is the one cancelled.
                if(fingerVerify!=null){
                    fingerVerify.cancel();
                }
            }
            return null;
        }

    }
    /**
     * Returns SDK version, ddfp, the MFEInfo values under appInfo, userInfo and location, a copy
     * of webParams.extInfo when present, and the risk parameters nested under riskParams rather
     * than flattened as getNativeData does. The full object is written to DidipayLog, and a
     * failure partway still returns what was added before it.
     */
    public class GetMfeDataInfo extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("sdk_version", "0.8.1");
                returnJson.put("x-ddfp", DidipayCommUtils.getDdfp(DidipayWebActivity.this));
                returnJson.put("appInfo", MFEInfo.a());
                returnJson.put("userInfo", MFEInfo.d());
                returnJson.put("location",MFEInfo.b());
                if (webParams != null && webParams.extInfo != null) {
                    returnJson.put("extInfo", new JSONObject(webParams.extInfo));
                }
                returnJson.put("riskParams", new JSONObject(DidipayRiskUtil.getRiskParams(DidipayWebActivity.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DidipayLog.d("GetMfeDataInfo returnJson: " + returnJson.toString());
            return returnJson;
        }
    }

    /**
     * Asks the page for the value stored under paramsKey by evaluating
     * window.__get_bridge_temp_params__ in the web view. The JavaScript result goes to
     * DidipayEncryptSMValueCallback together with this call's callback function, so any reply
     * comes from there and not from the return value. A missing paramsKey or a null argument
     * throws inside the try, and no script runs.
     */
    public class EncryptSecurityL3Data extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            try {
                Object paramsKey = jsonObject.get("paramsKey");
                evaluateBridgeParams(paramsKey,new DidipayEncryptSMValueCallback(getCallbackFunction()));
                JSONObject returnJson = new JSONObject();
                returnJson.put("req", DidipaySMUtils.encryptSm4(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds a javascript: call with the key written by toJsLiteral: key abc gives
         * window.__get_bridge_temp_params__("abc") and key 7 gives
         * window.__get_bridge_temp_params__(7). evaluateJavascript must be called on the main
         * thread and delivers the script's result to callback as a JSON-encoded string.
         */
        public final void evaluateBridgeParams(Object paramsKey,ValueCallback<String> callback) {
            webView.evaluateJavascript("javascript:window.__get_bridge_temp_params__(" + toJsLiteral(paramsKey) + ")", callback);
        }
    }

    /**
     * Same page lookup as encryptSecurityL3Data, but the result goes to
     * DidipayDecryptSMValueCallback together with encryptKeyId. Both paramsKey and encryptKeyId
     * are required, and if either is missing the call throws before any script runs.
     */
    public class DecryptSecurityL3Data extends DidipayBridgeModule.Function{
        @Override
        public JSONObject execute(JSONObject jsonObject) {
            try {
              Object paramsKey = jsonObject.get("paramsKey");
              String encryptKeyId = jsonObject.getString("encryptKeyId");
              webView.evaluateJavascript("javascript:window.__get_bridge_temp_params__(" + toJsLiteral(paramsKey) + ")",
                      new DidipayDecryptSMValueCallback(getCallbackFunction(),encryptKeyId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns the string from DidiPayApolloUtil.getSMApollo under didipay_security_strategy. A
     * null string leaves the key out because put drops null values, and an exception returns null
     * instead of an object.
     */
    public static class GetNativeApolloStrategies extends DidipayBridgeModule.Function {
        private GetNativeApolloStrategies() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            try {
                JSONObject returnJson = new JSONObject();
                String smApollo = DidiPayApolloUtil.getSMApollo();
                returnJson.put("didipay_security_strategy",smApollo);
                return  returnJson;
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Hands the raw arguments and this call's callback function to the
     * DidipayRefreshPublicKeyCallback constructor and keeps no reference to the object; any reply
     * comes from that object.
     */
    public static class RefreshPublicKey extends DidipayBridgeModule.Function {
        private RefreshPublicKey() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {
            new DidipayRefreshPublicKeyCallback(jsonObject, getCallbackFunction());
            return null;
        }
    }


    /**
     * Passes the page's url to SecurityWrapper.d and returns its result as wsgenv, with an empty
     * string when that result is null or empty. A missing url throws JSONException, which is
     * caught here, so the page gets an empty object.
     */
    public static  class CollectFunction extends DidipayBridgeModule.Function{
        private CollectFunction() {}

        @Override
        public JSONObject execute(JSONObject jsonObject) {

            JSONObject returnJson = new JSONObject();
            try {
                String url = jsonObject.getString("url");
                String wsgenv = SecurityWrapper.d(url);
                returnJson.put("wsgenv", TextUtils.isEmpty(wsgenv)?"":wsgenv);
            }catch (JSONException e){
                e.printStackTrace();
            }
            return  returnJson;
        }
    }

    /**
     * Numbers and booleans are written as they print; any other value, null included, is turned
     * into a string and passed through JSONObject.quote, which wraps it in quotes and escapes it.
     * 5 gives 5, true gives true, and null gives "null" in quotes.
     */
    private static String toJsLiteral(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Wraps an outcome as {code, msg, data}, with code taken from ddpsdkCode.getCode(), and calls
     * function.onCallBack with 1 as the first argument. A null msg or data leaves that key out
     * because put drops null values, and a null function sends nothing.
     */
    public final void notifyJsSync(DDPSDKCode ddpsdkCode, String msg, Object data, DidipayCallbackFunction function) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("code", ddpsdkCode.getCode());
            returnJson.put("msg", msg);
            returnJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(1, returnJson);
        }
    }

    /**
     * Builds the same object as notifyJsSync but passes 0 as the first onCallBack argument. The
     * keyboard bridge uses it for both its create completion and its event bus replies, which all
     * go to the same callback function.
     */
    public final void notifyJsAsync(DDPSDKCode ddpsdkCode, String msg, Object data, DidipayCallbackFunction function) {
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("code", ddpsdkCode.getCode());
            returnJson.put("msg", msg);
            returnJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null) {
            function.onCallBack(0, returnJson);
        }
    }

    /**
     * Reports to calledCallBack when one is set; forgetPwdCallback calls it alongside setResult,
     * so either kind of caller receives the outcome.
     */
    public final void invokeCompleteCallback(DDPSDKCode ddpsdkCode, String msg, Map result) {
        if (calledCallBack != null) {
            calledCallBack.onComplete(ddpsdkCode, msg, result);
        } else {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(result);
        }
    }


    /**
     * 判断是否是http或https 链接
     */
    public final boolean isHttpUrl(String url) {
        // Only the start is tested: any non-empty string beginning with http is accepted, and that
        // already includes every https URL.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
            return true;
        }
        return false;
    }

    /**
     * Turns a third-party page's result into a reply for the openThirdpartH5Page call. Every
     * result that reaches this activity, whatever its requestCode, goes to that call's callback,
     * so any new startActivityForResult from here would reply to that callback too. RESULT_OK with
     * close_page_code 10001 replies success with the result_data string. A missing data intent,
     * another close_page_code (absent reads as 0) or any other resultCode replies fail. Nothing is
     * sent when openH5PageFunction was never created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //第三方H5页面关闭后的结果回传给前端
        DidipayCallbackFunction activityFunction = openH5PageFunction == null ? null : openH5PageFunction.getCallbackFunction();

        if (resultCode == RESULT_OK) {

            if (data != null) {
                int code = data.getIntExtra("close_page_code", 0);

                if (code == OPEN_THIRD_H5_PAGE_RESULT_CODE) {
                    String extraData = data.getStringExtra("result_data");
                    // getStringExtra returns null when result_data is absent, and that null leaves
                    // the data key out of the success reply.
                    notifyJsSync(DDPSDKCode.DDPSDKCodeSuccess, getResources().getString(R.string.didipay_result_success), extraData, activityFunction);
                } else {
                    notifyJsSync(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, activityFunction);
                }
            } else {
                notifyJsSync(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, activityFunction);
            }


        } else {
            notifyJsSync(DDPSDKCode.DDPSDKCodeFail, getResources().getString(R.string.didipay_result_fail), null, activityFunction);
        }
    }

}
