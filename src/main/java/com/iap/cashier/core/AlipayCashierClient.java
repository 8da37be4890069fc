/*
 * Finds the one payment option an integrator can show, and opens the payment flow for given
 * payment data. inquirePaymentOptions checks the configuration and parameters, builds either a
 * sandbox simulation request or a production GET URL, and hands it to inquirePaymentOption on a
 * background task. That method parses the response, stores the result in AppConfig under the key
 * from buildCacheKey, and posts the callback on the main thread. If the network is unavailable, or
 * the request throws an IOException, the cached option is used instead. showPaymentSheet either
 * starts PaymentSheetActivity or passes a single valid wallet to a web or native launcher.
 */
package com.iap.cashier.core;

import sdk.internal.base.foundation.network.client.HttpCall;
import sdk.internal.base.foundation.network.client.HttpClient;
import app.sdk.base.kit.net.http.ApiRequest;
import app.sdk.base.kit.net.http.HttpMethod2;
import sdk.internal.base.foundation.network.model.HttpResponse;
import app.sdk.base.kit.config.AppConfig;
import app.async.executor.BackgroundTask;
import sdk.internal.cashier.launcher.NativePaymentLauncher;
import sdk.internal.cashier.launcher.WalletUtils;
import sdk.internal.cashier.launcher.WebPaymentLauncher;
import app.sdk.cashier.data.model.PaymentModels;
import sdk.internal.cashier.parser.PaymentParser;
import app.util.CommonUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iap.alipayplusclient.R;
import com.iap.basic.alipay.LogService;
import com.iap.basic.alipay.config.ConfigurationManager;
import com.iap.cashier.callback.IAPInquirePaymentCallback;
import com.iap.cashier.callback.IAPPaymentSheetEventCallback;
import com.iap.cashier.data.model.IAPInquirePaymentOptionParams;
import com.iap.cashier.data.model.IAPPaymentOption;
import com.iap.cashier.data.model.IAPPaymentSheetEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外暴露的交互功能
 * 调用方查询一次 只会返回一个支付方式
 */
public class AlipayCashierClient {

    /**
     * Header name and value added to each non-null request built in inquirePaymentOptions, in both
     * the sandbox and production branches.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String TAG = "AlipayCashierClient";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AlipayCashierClient mInstance;
    public static LogService logService;
    /**
     * Shared by every request this instance sends; its interceptors are passed to each HttpCall.
     */
    public HttpClient httpClient = new HttpClient(false);

    /**
     * Creates the singleton lazily; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static AlipayCashierClient getInstance() {
        if (mInstance == null) {
            synchronized (AlipayCashierClient.class) {
                if (mInstance == null) {
                    mInstance = new AlipayCashierClient();
                }
            }
        }
        return mInstance;
    }


    /**
     * Runs synchronously, so inquirePaymentOptions calls it from a background task; it ends by
     * posting either onSuccess, with a fresh, disabled fallback or cached option, or onFailure
     * with an error code.
     */
    public final void inquirePaymentOption(final Context context, final String paymentCurrency, final String userRegion,
                                      final String logoPattern, ApiRequest request,
                                      final IAPInquirePaymentCallback<IAPPaymentOption> callback) {
        HttpResponse httpResponse = null;
        try {
            httpResponse = new HttpCall<>(httpClient, request, httpClient.interceptors).execute();
            // A 200 with a body is parsed; any other status, a null response or missing data goes
            // to the else branch rather than to a failure callback.
            if (isResponseOk(httpResponse)) {
                // 服务端接口返回的内容
                JSONObject paymentInfoJson = new JSONObject(new String(httpResponse.data));
                IAPPaymentOption iapPaymentOption = PaymentParser.parseOption(context, paymentInfoJson);
                if (iapPaymentOption == null) {
                    // JSON that parses but yields no option counts as a system error, and the
                    // cache is left untouched.
                    notifyFailure(callback, "1003", "SYSTEM_ERROR");
                    return;
                }
                cacheAndNotifySuccess(context, paymentCurrency, userRegion, logoPattern, callback, iapPaymentOption);
            } else {
                // 响应无效时返回一个不可用的支付方式
                IAPPaymentOption iapPaymentOption = new IAPPaymentOption();
                iapPaymentOption.paymentMethodType = "CONNECT_WALLET";
                iapPaymentOption.enabled = false;
                iapPaymentOption.disableReason = context.getResources().getString(R.string.cashier_payment_method_not_found);
                cacheAndNotifySuccess(context, paymentCurrency, userRegion, logoPattern,
                        callback, iapPaymentOption);
            }
        } catch (Throwable e) {
            // Only an IOException falls back to the cache; a JSONException from a malformed body,
            // or any other Throwable, yields 1003 SYSTEM_ERROR.
            if (e instanceof IOException) {
                // 如果请求失败 则取缓存中的数据，如果缓存中的数据为空则通知上层网络有异常
                loadCachedPaymentOption(context, paymentCurrency, userRegion, logoPattern, callback);
            } else {
                notifyFailure(callback, "1003", "SYSTEM_ERROR");
            }
        }
    }

    /**
     * Example: acquirer A1, merchant M1, USD, defaultregion and defaultlogo give
     * payment_option_A1_M1_CASHIER_PAYMENT__USD_defaultregion_defaultlogo. The key reads the
     * current configuration, so a different acquirer or merchant reads and writes a different
     * entry.
     */
    public final String buildCacheKey(String currency, String userRegion, String logoPattern) {
        return "payment_option_" + ConfigurationManager.getInstance().getConfig().acquirerId + "_" +
                ConfigurationManager.getInstance().getConfig().merchantId + "_" +
                "CASHIER_PAYMENT" + "_" +
                "_" +  currency + "_" + userRegion + "_" + logoPattern;
    }

    /**
     * Returns silently on a null callback, because every result is delivered through it. Checks
     * run in order: a missing acquirerId, merchantId or currency gives 1001; an unavailable
     * network goes straight to the cache; otherwise a request is built and sent off the caller's
     * thread.
     */
    public void inquirePaymentOptions(final Context context,
                                      final IAPInquirePaymentOptionParams params,
                                      final IAPInquirePaymentCallback<IAPPaymentOption> callback) {
        if (callback == null) {
            return;
        }
        String envType = ConfigurationManager.getInstance().getConfig().envType;
        String acquirerId = ConfigurationManager.getInstance().getConfig().acquirerId;
        String merchantId = ConfigurationManager.getInstance().getConfig().merchantId;
        String paymentCurrency = params.paymentCurrency;

        if (TextUtils.isEmpty(acquirerId) || TextUtils.isEmpty(merchantId)
                || TextUtils.isEmpty(paymentCurrency)) {
            notifyFailure(callback, "1001", "PARAM_ILLEGAL");
            return;
        }
        // Empty region or logo values are replaced with fixed defaults, so the cache key and the
        // production URL use the same substituted values.
        String userRegion = TextUtils.isEmpty(params.userRegion) ? "defaultregion" : params.userRegion;
        String logoPattern = TextUtils.isEmpty(params.logoPattern) ? "defaultlogo" : params.logoPattern;

        if (!CommonUtils2.isNetworkAvailable(context)) {
            // 如果网络不可用 则走缓存操作
            loadCachedPaymentOption(context, paymentCurrency, userRegion, logoPattern, callback);
            return;
        }
        ApiRequest request = null;
        // Only an envType exactly equal to SANDBOX uses the simulation request; any other value,
        // including null, takes the production branch.
        if (TextUtils.equals("SANDBOX", envType)) {
            try {
                request = CommonUtils2.buildSimulationRequest(context, merchantId, acquirerId, paymentCurrency,
                        userRegion, logoPattern);
            } catch (JSONException e) {
                notifyFailure(callback, "1001", "PARAM_ILLEGAL");
                return;
            }
        } else {
            // 生产环境 调用接口查询支付方式
            final String resourceUrl = "https://resource.example/prod/";
            String hashedMerchantId = "";
            try {

                // The merchant id goes into the URL as a hex SHA-256 digest of its UTF-8 bytes; if
                // the algorithm or encoding is unavailable, the stack trace is printed and the
                // segment keeps its initial value.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] bytes = digest.digest(merchantId.getBytes("UTF-8"));
                hashedMerchantId = CommonUtils2.bytesToHex(bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Uri.Builder builder = Uri.parse(resourceUrl).buildUpon();
            builder.appendPath(acquirerId).
                    appendPath(hashedMerchantId).
                    appendPath("CASHIER_PAYMENT").
                    appendPath(paymentCurrency).
                    appendPath(userRegion).
                    appendPath(logoPattern).
                    appendPath("alipayplus.json").
                    appendQueryParameter("version", "2.1.4").
                    appendQueryParameter("type", "Android");

            String url = builder.build().toString();
            request = new ApiRequest(url, HttpMethod2.GET, "");
        }

        // Only a request that was actually built gets the JSON content-type header.
        if (request != null) {
            request.addHeader(CONTENT_TYPE, CONTENT_TYPE_JSON);
        }
        // Copied into final locals so the anonymous Runnable can capture them.
        final String finalPaymentCurrency = paymentCurrency;
        final String finalUserRegion = userRegion;
        final ApiRequest finalRequest = request;
        final String finalLogoPattern = logoPattern;

        // The network call and parsing run off the caller's thread; results come back through the
        // main looper.
        BackgroundTask.runAsync(new Runnable() {
            @Override
            public void run() {
                inquirePaymentOption(context, finalPaymentCurrency, finalUserRegion,
                        finalLogoPattern, finalRequest, callback);
            }
        });
    }

    /**
     * Example: status 200 with a non-null body passes; 200 with null data, 304, or a null response
     * fails.
     */
    public final boolean isResponseOk(HttpResponse httpResponse) {
        return httpResponse != null && httpResponse.statusCode == 200 &&
                httpResponse.data != null;
    }

    /**
     * Falls back to the last option stored under the same key. An empty entry, a parse that
     * returns null, or any exception while parsing gives 1002 INVALID_NETWORK.
     */
    public final void loadCachedPaymentOption(final Context context,
                                         final String paymentCurrency,
                                         final String userRegion,
                                         final String logoPattern,
                                         final IAPInquirePaymentCallback<IAPPaymentOption> callback) {
        String cacheKey = buildCacheKey(paymentCurrency, userRegion, logoPattern);
        String cacheInfoStr = AppConfig.getInstance(context).getString(cacheKey);
        if (TextUtils.isEmpty(cacheInfoStr)) {
            notifyFailure(callback, "1002", "INVALID_NETWORK");
            return;
        }
        try {
            IAPPaymentOption iapPaymentOption = PaymentParser.parseCachedOption(cacheInfoStr);
            if (iapPaymentOption == null) {
                notifyFailure(callback, "1002", "INVALID_NETWORK");
                return;
            }
            // Promotion names and the disable reason are cleared from the cached copy, and
            // cacheAndNotifySuccess then writes the cleared copy back to the cache.
            if (iapPaymentOption != null) {
                iapPaymentOption.promoNames = null;
                iapPaymentOption.disableReason = null;
            }
            cacheAndNotifySuccess(context, paymentCurrency, userRegion, logoPattern,
                    callback, iapPaymentOption);
        } catch (Exception e) {
            notifyFailure(callback, "1002", "INVALID_NETWORK");
        }
    }

    /**
     * Posts to the main looper so the callback runs on the UI thread whichever thread reported the
     * failure; the callback must be non-null, which inquirePaymentOptions checks first.
     */
    public final void notifyFailure(final IAPInquirePaymentCallback<IAPPaymentOption> callback,
                               final String errorCode,
                               final String errorPropmt) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorCode, errorPropmt);
            }
        });
    }

    public final void cacheAndNotifySuccess(Context context,
                                       String paymentCurrency,
                                       String userRegion,
                                       String logoPattern,
                                       final IAPInquirePaymentCallback<IAPPaymentOption> callback,
                                       final IAPPaymentOption iapPaymentOption) {
        // 更新缓存
        String cacheKey = buildCacheKey(paymentCurrency, userRegion, logoPattern);
        // The cache is written before the callback is posted, so a later offline query for the
        // same key sees this option.
        AppConfig.getInstance(context).putString(cacheKey,
                PaymentParser.serialize(iapPaymentOption));
        // 通知上层查询结果
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(iapPaymentOption);
            }
        });
    }

    /**
     * An Activity is needed to start other screens; any other context gets an
     * EVENT_THROW_EXCEPTION event, delivered synchronously on the calling thread.
     */
    public void showPaymentSheet(final Context context, final String paymentData,
                                 final IAPPaymentSheetEventCallback<IAPPaymentSheetEvent> callback) {

        if (!(context instanceof Activity)) {
            IAPPaymentSheetEvent iapPaymentSheetEvent = new IAPPaymentSheetEvent();
            iapPaymentSheetEvent.name = "EVENT_THROW_EXCEPTION";
            iapPaymentSheetEvent.message = "The event where an exception is thrown.";
            callback.onSheetEvent(iapPaymentSheetEvent);
            return;
        }

        PaymentModels paymentDataInfo = null;
        // A parse exception is swallowed, which leaves paymentDataInfo null and sends the input to
        // the sheet activity.
        try {
            paymentDataInfo = PaymentParser.parsePaymentModels(paymentData);
        } catch (Exception e) {
        }

        // A direct launch needs a code value, a display amount and currency, and exactly one
        // wallet that WalletUtils accepts; anything else, for example two wallets, is shown in
        // PaymentSheetActivity.
        if (paymentDataInfo == null ||
                TextUtils.isEmpty(paymentDataInfo.getCodeValue()) ||
                TextUtils.isEmpty(paymentDataInfo.getDisplayPaymentAmount()) ||
                TextUtils.isEmpty(paymentDataInfo.getDisplayPaymentCurrency()) ||
                paymentDataInfo.getWallets() == null ||
                paymentDataInfo.getWallets().size() != 1 ||
                !WalletUtils.isValidWallets(paymentDataInfo.getWallets())) {
            // paymentData 不满足直接拉起的条件时, 用 PaymentSheetActivity 来展示, 并避免重复启动
            if (!PaymentSheetActivity.launched) {
                // While the static flag is set, a second launch is blocked; the callback and
                // context are held weakly so the static fields do not keep them alive.
                PaymentSheetActivity.launched = true;
                PaymentSheetActivity.callbackRef = new WeakReference<>(callback);
                PaymentSheetActivity.contextRef = new WeakReference<>(context);
                Intent intent = new Intent(context, PaymentSheetActivity.class);
                intent.putExtra("key_payment_data", paymentData);
                context.startActivity(intent);
            }
            return;
        }

        // The single wallet is cast to RedirectResult; whether it carries redirect order info
        // decides between the web launcher and the native launcher, both of which get the code
        // value and callback.
        PaymentModels.RedirectResult iapWallet = (PaymentModels.RedirectResult) paymentDataInfo.getWallets().get(0);
        String codeValue = paymentDataInfo.getCodeValue();

        if (CommonUtils2.hasRedirectOrderInfo(iapWallet)) {
            new WebPaymentLauncher().launch(context, iapWallet, codeValue, callback);
        } else {
            new NativePaymentLauncher().launch(context, iapWallet, codeValue, callback);
        }
    }
}
