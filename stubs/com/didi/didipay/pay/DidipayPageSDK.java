/* Stand-in for the wallet SDK's page entry (outside code). Web pages open in the wallet H5 container
 * (com.didi.didipay.web.DidipayWebActivity, extra "didipay_extra_key_model"), whose result reaches the caller through
 * getCallBack(). The wallet's own account pages (bind card, sign card, password, biometric pay) are a payment service,
 * not rebuilt: they answer DDPSDKCodeFail at once. */
package com.didi.didipay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.model.WebViewModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.pay.model.pay.PageType;

import java.util.HashMap;
import java.util.Map;

public class DidipayPageSDK {
    static final String WEB_ACTIVITY = "com.didi.didipay.web.DidipayWebActivity";
    static final String EXTRA_MODEL = "didipay_extra_key_model";
    static final String UNAVAILABLE = "wallet service unavailable";

    private static CalledCallBack calledCallBack;

    public interface CompletionCallBack {
        void onComplete(DDPSDKCode code, String msg, Map result);
    }

    public interface WebViewListener {
        void callWebView(WebViewModel model);
    }

    /** Hands one page's result on once. */
    public static class CalledCallBack implements CompletionCallBack {
        private final CompletionCallBack callBack;
        private boolean called;

        public CalledCallBack(CompletionCallBack callBack) {
            this.callBack = callBack;
        }

        public boolean called() {
            return called;
        }

        @Override
        public void onComplete(DDPSDKCode code, String msg, Map result) {
            if (called) {
                return;
            }
            called = true;
            if (callBack != null) {
                callBack.onComplete(code, msg, result);
            }
        }
    }

    public static void openPageWithParams(Context context, DDPSDKCommonPageParams params, CompletionCallBack callBack) {
        if (params instanceof DDPSDKPageParams && !TextUtils.isEmpty(((DDPSDKPageParams) params).url)) {
            openWeb(context, ((DDPSDKPageParams) params).url, params.pageType, params.extInfo, callBack);
            return;
        }
        refuse(callBack);
    }

    public static void bindCardWithParams(Context context, DDPSDKCommonPageParams params, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void signCardWithParams(Context context, DDPSDKCommonPageParams params, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void verifyPwdNativeWithParams(Context context, DDPSDKVerifyPwdPageParams params, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void verifyWithParams(Context context, DDPSDKVerifyPwdPageParams params, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void showSMKeyboard(Context context, DDPSDKVerifyPwdPageParams params, int type, String signTag, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void handleBiometricPay(Context context, DDPSDKOpenBiometricViewParams params, CompletionCallBack callBack) {
        refuse(callBack);
    }

    public static void openNativeWeb(Context context, String url, String title, Map<String, String> extInfo, CompletionCallBack callBack) {
        Map<String, String> info = extInfo == null ? new HashMap<String, String>() : new HashMap<>(extInfo);
        if (title != null && !info.containsKey("title")) {
            info.put("title", title);
        }
        openWeb(context, url, PageType.ROUTE, info, callBack);
    }

    public static CalledCallBack getCallBack() {
        return calledCallBack;
    }

    public static void clearCallBack() {
        calledCallBack = null;
    }

    /** The host registers no listener for third-party pages here. */
    public static WebViewListener getWebListener() {
        return null;
    }

    private static void openWeb(Context context, String url, PageType pageType, Map<String, String> extInfo, CompletionCallBack callBack) {
        if (context == null || TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, "no page", null);
            }
            return;
        }
        DidipayWebParams webParams = new DidipayWebParams();
        webParams.url = url;
        webParams.pageType = pageType == null ? PageType.ROUTE : pageType;
        webParams.extInfo = extInfo;
        calledCallBack = new CalledCallBack(callBack);
        Intent intent = new Intent();
        intent.setClassName(context, WEB_ACTIVITY);
        intent.putExtra(EXTRA_MODEL, webParams);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void refuse(CompletionCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete(DDPSDKCode.DDPSDKCodeFail, UNAVAILABLE, null);
        }
    }
}
