/*
 * Runs a WeChat payment or signing flow by opening a WeChat business view, then turns the
 * asynchronous WeChat result into a numeric code for the caller. pay() and sign() store the
 * caller's callback in a shared field, register an app id, attach payCallback and open the view.
 * When WeChat answers, payCallback logs the raw result, maps its error code and reports it through
 * notifyResult on the UI thread. The api handle is built in the constructor and torn down in
 * release().
 */
package com.didi.pay.method;

import android.content.Context;
import android.text.TextUtils;

import com.didi.pay.model.WXPayModel;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.raven.RavenSdk;
import com.didi.universal.pay.sdk.util.ApolloUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WXZFFPayMethod extends PayMethod {

    public IWXPayApi api;
    /**
     * Shared by pay(), sign() and notifyResult; each pay or sign call replaces it, so a result
     * that arrives after a second call goes to the newer callback.
     */
    public ResultCallback callback;

    /**
     * Receives the outcome of whichever view pay() or sign() last opened. The raw fields are
     * logged and tracked before the code is translated, so an unusual errCode is still recorded
     * even though it falls into the generic failure branch.
     */
    public IWXPayCallback payCallback = new IWXPayCallback() {
        @Override
        public void onPayResult(WXPayResult wxPayResult) {
            PayLogUtils.log("HummerPay", "PayMethod", "WXPayResult, errCode: " + wxPayResult.errCode + ", errStr:" + wxPayResult.errStr);
            PayTracker.getTracker().setProduct("hummer_pay").setTag("PayMethod").setEvent("onPayResult").addAttr("channel", "WXPay")
                    .addAttr("code", wxPayResult.errCode)
                    .addAttr("msg", wxPayResult.errStr)
                    .addAttr("transaction", wxPayResult.transaction)
                    .addAttr("openId", wxPayResult.openId)
                    .track();

            // WeChat error codes: 0 success, -2 cancelled, -5 unsupported, others failed
            switch (wxPayResult.errCode) {
                // Mapping to caller codes: 0 stays 0, -2 becomes 2, and -5 becomes 8, the same
                // code reported when the support check fails. Any other value, for example -1,
                // becomes 1.
                case 0: {
                    notifyResult(0, wxPayResult.errStr);
                    break;
                }
                case -2: {
                    notifyResult(2, wxPayResult.errStr);
                    break;
                }
                case -5: {
                    notifyResult(8, wxPayResult.errStr);
                    break;
                }
                default: {
                    notifyResult(1, wxPayResult.errStr);
                    break;
                }
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("code", wxPayResult.errCode);
            map.put("msg", wxPayResult.errStr);
            map.put("transaction", wxPayResult.transaction);
            map.put("openId", wxPayResult.openId);
            RavenSdk.getInstance().trackEvent("1190", "onPayResult_WXZFF", map);
        }
    };

    public WXZFFPayMethod(int payType, Context context) {
        super(payType, context);
        api = ThirdPayFactory.createWXPayApi(context);
    }

    /**
     * The app id is registered before the support query is made, and channelId from PayMethod
     * decides which query answers.
     */
    private boolean isSupported(String appid) {
        api.registerApp(appid);
        // pay type 173 uses its own support check
        return channelId == 173 ? api.isSupportContinuePay() : api.isSupportPay();
    }

    /**
     * Copies the model into the key names of a WeChat pay request, with businessType fixed to "1";
     * fields the model never had set go in as null.
     */
    private HashMap<String, Object> buildParams(WXPayModel wxPayModel) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", wxPayModel.appId);
        params.put("partnerid", wxPayModel.partnerId);
        params.put("prepayid", wxPayModel.prepayId);
        params.put("noncestr", wxPayModel.nonceStr);
        params.put("timestamp", wxPayModel.timeStamp);
        params.put("package", wxPayModel.packageName);
        params.put("sign", wxPayModel.sign);
        params.put("businessType", "1");
        return params;
    }

    /**
     * Fills a model from payParams and opens the business view only when WeChat reports support. A
     * null map reports 1, and an unsupported client reports 8, both with an empty message.
     */
    @Override
    public void pay(Map<String, Object> payParams, ResultCallback callback) {
        this.callback = callback;
        if (payParams != null) {
            WXPayModel wxPayModel = new WXPayModel();
            wxPayModel.appId = (String) payParams.get("appid");
            wxPayModel.mch_id = (String) payParams.get("mch_id");
            wxPayModel.timeStamp = (String) payParams.get("timestamp");
            wxPayModel.nonceStr = (String) payParams.get("nonce_str");
            wxPayModel.sign_type = (String) payParams.get("sign_type");
            wxPayModel.packageName = (String) payParams.get("package");
            wxPayModel.sign = (String) payParams.get("sign");
            //小程序类型
            wxPayModel.miniprogram_businesstype = (String) payParams.get("miniprogram_businesstype");

            if (isSupported(wxPayModel.appId)) {
                // The callback is attached before the view opens, so the result WeChat sends back
                // reaches payCallback.
                api.setPayCallback(payCallback);
                // The fields are joined in a fixed order, each passed through encode(), so a
                // missing field gives an empty value, as in "mch_id=&package=...".
                String order = "mch_id=" + encode(wxPayModel.mch_id)
                        + "&package=" + encode(wxPayModel.packageName)
                        + "&timestamp=" + encode(wxPayModel.timeStamp)
                        + "&nonce_str=" + encode(wxPayModel.nonceStr)
                        + "&sign_type=" + encode(wxPayModel.sign_type)
                        + "&sign=" + encode(wxPayModel.sign);
                api.openBusinessView(wxPayModel.miniprogram_businesstype, order);
            } else {
                PayLogUtils.log("HummerPay", "PayMethod", "WXPay failed: channel " + wxPayModel.appId + " not support");
                notifyResult(8, "");
            }
        } else {
            PayLogUtils.log("HummerPay", "PayMethod", "WXPay failed: invalid parameter");
            notifyResult(1, "");
        }
    }

    /**
     * URL-encodes the value as UTF-8; empty input gives an empty string.
     */
    public final String encode(String val) {
        if (TextUtils.isEmpty(val)) {
            return "";
        }
        String encode;
        try {
            // URLEncoder turns a space into '+' and a reserved character into a percent escape, so
            // "a b&c" becomes "a+b%26c".
            encode = URLEncoder.encode(new String(val.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return val;
        }
        return encode;
    }

    /**
     * Starts a signing flow. It registers the given app id, or a fixed fallback id when that id is
     * empty, then opens the "wxpayScoreEnable" view with the URL from "sign_url", passed as given
     * without encode().
     */
    @Override
    public void sign(Map<String, Object> signParams, ResultCallback resultCallback) {
        callback = resultCallback;
        String appId = (String) signParams.get("app_id");
        String appIdOrDefault = TextUtils.isEmpty(appId) ? "wx_app_id_placeholder" : appId;
        api.registerApp(appIdOrDefault);
        // The remote toggle defaults to "1", and when it reads "1" the || short-circuits, so
        // isSupported never runs. The support check runs only when the toggle returns some other
        // value.
        if ("1".equals(ApolloUtil.getToggleStringOrDefault("cashier_common_config", "wxzff_check_always_true", "1")) ||
                isSupported(appId)) {
            String order = (String) signParams.get("sign_url");
            api.setPayCallback(payCallback);
            api.openBusinessView("wxpayScoreEnable", order);
        } else {
            PayLogUtils.log("HummerPay", "PayMethod", "WXPay doSign failed: channel " + appId + " not support");
            notifyResult(8, "");
        }
    }

    /**
     * Posts the result to the UI thread and does nothing when no callback is set; the third
     * onResult argument is always null.
     */
    private void notifyResult(final int resultCode, final String result) {
        if (callback != null) {
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, result, null);
                }
            });
        }
    }

    /**
     * Releases the base class first, then the WeChat api and its app registration.
     */
    @Override
    public void release() {
        super.release();
        api.release();
        api.unregisterApp();
    }
}
