/*
 * Bridges the app to the wallet SDK. pay runs the SDK call on a new thread. The sign and verify
 * methods open a URL through an ACTION_VIEW intent, and isAliPayInstalled checks for the wallet
 * package. Input failures, launch failures and pay results all go through dispatchResult, which
 * posts them to the main thread for whatever callback is set when the post runs.
 */
package com.didi.payment.thirdpay.channel.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.payment.thirdpay.openapi.IAliPayApi;
import com.didi.payment.thirdpay.openapi.IAliPayCallback;
import com.didi.payment.thirdpay.util.LogHelper;
import com.didi.payment.thirdpay.util.ThirdPayUtil;
import com.didi.paysdk_api.AliPayUtil;

public class AliPayImpl implements IAliPayApi {

    public static final String TAG = "AliPay";
    public IAliPayCallback callback;
    /**
     * This is the context from construction and is used only for the install check; the URL
     * methods take their own context.
     */
    public Context context;

    public AliPayImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setCallback(IAliPayCallback callback) {
        this.callback = callback;
    }

    /**
     * 调起支付宝支付
     */
    @Override
    public void pay(final Activity activity, final String payString) {
        // An empty payString fails at once without calling the SDK.
        if (TextUtils.isEmpty(payString)) {
            LogHelper.logInfo(TAG, "Ali pay failure");
            dispatchResult(AliPayResult.CODE_UNKNOWN);
            return;
        }

        // The SDK call returns its raw result string synchronously, so it runs on a fresh thread
        // rather than the caller's.
        Runnable payRun = new Runnable() {
            @Override
            public void run() {
                String result = AliPayUtil.pay(activity, payString, true);
                AliPayResult aliPayResult = new AliPayResult(result);
                // errStr comes from the memo segment and is null when the raw string had no memo.
                dispatchResult(aliPayResult.errCode, aliPayResult.errStr);
                LogHelper.logInfo(TAG, "Ali pay payString = " + payString);
            }
        };

        Thread payThread = new Thread(payRun);
        payThread.start();
    }

    /**
     * 调起支付宝签约页
     */
    @Override
    public void openSignUrl(Context context, String signUrl) {
        if (context == null || TextUtils.isEmpty(signUrl)) {
            LogHelper.logInfo(TAG, "Ali sign failure");
            dispatchResult(AliPayResult.CODE_UNKNOWN);
            return;
        }
        try {
            // 调起公用支付宝页面
            Uri uri = Uri.parse(signUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets startActivity work when the passed context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // A successful launch only logs; no result reaches the callback from here.
            LogHelper.logInfo(TAG, "Ali sign signUrl = " + signUrl);
        } catch (Exception e) {
            LogHelper.logInfo(TAG, "Ali sign failure");
            dispatchResult(AliPayResult.CODE_UNKNOWN);
        }
    }

    /**
     * 调起支付宝验证页
     */
    @Override
    public void openVerifyUrl(Context context, String verifyUrl) {
        // The checks and launch match openSignUrl; only the log text differs.
        if (context == null || TextUtils.isEmpty(verifyUrl)) {
            LogHelper.logInfo(TAG, "Ali verify failure");
            dispatchResult(AliPayResult.CODE_UNKNOWN);
            return;
        }
        try {
            // 调起公用支付宝页面
            Uri uri = Uri.parse(verifyUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LogHelper.logInfo(TAG, "Ali verify verifyUrl = " + verifyUrl);
        } catch (Exception e) {
            LogHelper.logInfo(TAG, "Ali verify failure");
            dispatchResult(AliPayResult.CODE_UNKNOWN);
        }
    }

    @Override
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 支付宝是否安装
     */
    @Override
    public boolean isAliPayInstalled() {
        if (context == null) {
            return false;
        }
        boolean isAppInstalled = ThirdPayUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
        LogHelper.logInfo(TAG, "Ali isAppInstalled = " + isAppInstalled);
        return isAppInstalled;
    }

    /**
     * errStr is taken from the first vararg only; with none it keeps the empty-string default.
     */
    public final void dispatchResult(int errCode, String... args) {
        final AliPayResult result = new AliPayResult();
        result.errCode = errCode;
        if (args != null && args.length >= 1) {
            result.errStr = args[0];
        }
        LogHelper.logInfo(TAG, "Ali onAliPayResult errCode = " + result.errCode + " errStr =  " + result.errStr);
        // Posting to the main looper runs the callback on the UI thread even when called from the
        // pay thread. Because callback is read inside the post, a clearCallback before it runs
        // suppresses delivery.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
