/*
 * Starts QQ wallet payments and turns their asynchronous outcome into PayMethod result codes.
 * pay() copies the request fields into a QQPayModel and calls isSupported, which also registers
 * the app id with the api. It then attaches payCallback, builds a JSON request and passes it to
 * QqPayUtil.startPay. The outcome later arrives in payCallback, which logs and tracks it, maps the
 * code and hands it to dispatchResult to post on the UI thread. Each pay() overwrites the callback
 * field, so a result reaches the most recent caller.
 */
package com.didi.pay.method;

import android.content.Context;
import android.text.TextUtils;

import com.didi.pay.model.QQPayModel;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.thirdpay.channel.qq.QQPayResult;
import com.didi.payment.thirdpay.openapi.IQQPayApi;
import com.didi.payment.thirdpay.openapi.IQQPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.paysdk_api.QqPayUtil;
import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QQPayMethod extends PayMethod {
    /**
     * Shared by every instance in the process and bumped once per request, so the first request
     * sends "1" and the next "2".
     */
    public static int SERIAL_NUMBER = 1;
    /**
     * The QQ error code that payCallback reports as cancel, result 2.
     */
    public static final int CANCEL_CODE = -0x1;

    /**
     * pay() appends the app id to this prefix, so app id "123" gives the scheme "qwalletpay123".
     */
    public final String callbackScheme = "qwalletpay";

    public ResultCallback callback;
    public IQQPayApi api;
    public IQQPayCallback payCallback = new IQQPayCallback() {
        @Override
        public void onPayResult(QQPayResult result) {
            PayLogUtils.info("HummerPay", "PayMethod", "QQPayResult, errCode: " + result.errCode
                    + ", errStr:" + result.errStr);
            PayTracker.getInstance().setModule("hummer_pay")
                    .setClassName("PayMethod")
                    .setMethodName("onPayResult")
                    .addParam("channel", "QQPay")
                    .addParam("code", result.errCode)
                    .addParam("msg", result.errStr)
                    .track();
            // Maps QQ codes onto result codes: 0 stays 0, CANCEL_CODE (-1) becomes 2, and any
            // other code, for example -3, becomes 1.
            if (result.errCode == 0) {
                dispatchResult(0, result.errStr);
            } else if (result.errCode == CANCEL_CODE) {
                dispatchResult(2, result.errStr);
            } else {
                dispatchResult(1, result.errStr);
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("channel", "QQPay");
            params.put("code", result.errCode);
            params.put("msg", result.errStr);
            RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", "onPayResult_QQ", params);
        }
    };

    public QQPayMethod(int id, Context context) {
        super(id, context);
        api = ThirdPayFactory.createQQPayApi(context);
    }

    /**
     * The callback field is read inside run(), not when posting, so a pay() call in between sends
     * the result to the newer callback. QQ gives no result map, so null is passed.
     */
    private void dispatchResult(int resultCode, String msg) {
        if (callback != null) {
            final int code = resultCode;
            final String msgTemp = msg;
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, msgTemp, null);
                }
            });
        }
    }

    @Override
    public void pay(Map<String, Object> params, ResultCallback callback) {
        this.callback = callback;
        if (params != null) {
            QQPayModel model = new QQPayModel();
            model.appId = (String) params.get("appId");
            model.bargainorId = (String) params.get("bargainorId");
            model.tokenId = (String) params.get("tokenId");
            model.nonce = (String) params.get("nonce");
            model.sig = (String) params.get("sig");

            // isSupported registers the app id with the api before it checks, so it runs before
            // the callback is attached and the pay is started.
            if (isSupported(model.appId)) {
                api.setPayCallback(payCallback);
                try {
                    JSONObject payRequest = new JSONObject();
                    // With no app id the key is left out, and optString below then returns an
                    // empty string, so the scheme is just "qwalletpay".
                    if (!TextUtils.isEmpty(model.appId)) {
                        payRequest.put("appId", model.appId);
                    }
                    payRequest.put("serialNumber", "" + (SERIAL_NUMBER++));
                    payRequest.put("callbackScheme", callbackScheme + payRequest.optString("appId"));
                    payRequest.put("pubAcc", "");
                    payRequest.put("pubAccHint", "");
                    payRequest.put("nonce", model.nonce);
                    payRequest.put("tokenId", model.tokenId);
                    payRequest.put("bargainorId", model.bargainorId);
                    payRequest.put("sig", model.sig);
                    payRequest.put("sigType", "HMAC-SHA1");
                    payRequest.put("timeStamp", System.currentTimeMillis() / 1000);
                    payRequest.put("", "");
                    // Nothing is dispatched here; the outcome arrives later through payCallback.
                    QqPayUtil.startPay(context, payRequest.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Result 8 is used when the QQ pay check fails; a null parameter map gives failure
                // 1 below.
                dispatchResult(8, "");
            }
        } else {
            dispatchResult(1, "");
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        super.destroy();
        api.release();
        api.unregisterApp();
    }

    public final boolean isSupported(String appId) {
        api.registerApp(appId);
        return QqPayUtil.isSupported(context, appId);
    }
}
