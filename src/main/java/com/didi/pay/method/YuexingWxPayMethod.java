/*
 * Pays through the WeChat app using a JSON response string passed in the parameters. pay() parses
 * "wxResponse" into a model and checks client support. It then attaches payCallback, asks the host
 * page to close and sends the pay request. When WeChat answers, payCallback reports the result
 * twice: as a numeric code through notifyResult to the stored callback, and as an IPayInter result
 * to the context when that context implements IPayInter.
 */
package com.didi.pay.method;

import android.content.Context;

import com.didi.pay.inter.IPayInter;
import com.didi.pay.model.WXPayModel;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YuexingWxPayMethod extends PayMethod {

    public IWXPayApi api;
    /**
     * Set by pay() and read by notifyResult; a later pay() call replaces it.
     */
    public ResultCallback callback;

    /**
     * Runs when WeChat returns from a pay request; it logs and tracks the raw fields before the
     * code is translated.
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
                // 0 becomes 0, -2 becomes 2, -5 becomes 8 and anything else becomes 1; toPayResult
                // applies the same split for the host.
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
            // Also notifies the hosting context, but only when that context implements IPayInter.
            notifyPayResult(wxPayResult.errCode);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("code", wxPayResult.errCode);
            map.put("msg", wxPayResult.errStr);
            map.put("transaction", wxPayResult.transaction);
            map.put("openId", wxPayResult.openId);
            // This if has no braces and covers only the next statement, so only non-zero codes,
            // meaning failures and cancellations, are sent to RavenSdk.
            if (wxPayResult.errCode != 0)
            RavenSdk.getInstance().trackEvent("1190", "onPayResult_WX", map);
        }
    };

    public YuexingWxPayMethod(int payType, Context context) {
        super(payType, context);
        api = ThirdPayFactory.createWXPayApi(context);
    }

    /**
     * Registers the parsed app id before asking whether the client supports pay; channelId decides
     * which query is used.
     */
    private boolean isSupported(String appid) {
        api.registerApp(appid);
        // pay type 173 uses its own support check
        return channelId == 173 ? api.isSupportContinuePay() : api.isSupportPay();
    }

    /**
     * Converts the parsed model into the key names of the pay request, always adding businessType
     * "1".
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
     * A missing "wxResponse" reports 1 and an unsupported client reports 8, both with empty
     * messages. Any exception is reported as 1 with its message.
     */
    @Override
    public void pay(Map<String, Object> payParams, ResultCallback callback) {
        this.callback = callback;
        try {
            String prepayId = (String) payParams.get("prepayId");
            String payId = (String) payParams.get("paymentId");
            String response = (String) payParams.get("wxResponse");
            if (response != null) {
                // Malformed JSON throws JSONException, which the catch below turns into code 1;
                // optString gives "" for a missing key, so absent fields become empty strings, not
                // null.
                JSONObject res = new JSONObject(response);
                WXPayModel wxPayModel = new WXPayModel();
                wxPayModel.appId = res.optString("appid");
                wxPayModel.partnerId = res.optString("partnerid");
                wxPayModel.prepayId = res.optString("prepayid");
                wxPayModel.nonceStr = res.optString("noncestr");
                wxPayModel.sign = res.optString("sign");
                wxPayModel.timeStamp = res.optString("timestamp");
                wxPayModel.packageName = res.optString("package");

                if (isSupported(wxPayModel.appId)) {
                    this.api.setPayCallback(payCallback);
                    // The host's pay page is asked to close before the WeChat request is sent, and
                    // only on the supported path.
                    dismissPayPage();
                    this.api.pay(buildParams(wxPayModel));
                } else {
                    PayLogUtils.log("HummerPay", "PayMethod", "WXPay failed: channel " + wxPayModel.appId + " not support");
                    notifyResult(8, "");
                }
            } else {
                PayLogUtils.log("HummerPay", "PayMethod", "WXPay failed: invalid parameter");
                notifyResult(1, "");
            }
            // Tracked after either support outcome and after a missing wxResponse, but not when an
            // exception was thrown above.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("paymentId", payId);
            map.put("prepayId", prepayId);
            map.put("wxResponse", response);
            RavenSdk.getInstance().trackEvent("1190", "onPayResult_Wx_yuexing", map);
        } catch (Exception e) {
            notifyResult(1, e.getMessage());
        }
    }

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
     * Does nothing when the context is null or is not an IPayInter.
     */
    private void notifyPayResult(int resultCode) {
        if (context != null && context instanceof IPayInter) {
            ((IPayInter)context).onThirdPayResult(IPayInter.PAYMETHOD.WX, toPayResult(resultCode));
        }
    }

    /**
     * Uses the same IPayInter check as notifyPayResult, so a plain Context is left untouched.
     */
    private void dismissPayPage() {
        if (context != null && context instanceof IPayInter) {
            ((IPayInter)context).dismissPayPage(IPayInter.PAYMETHOD.WX);
        }
    }

    /**
     * Maps a raw WeChat code to the host's enum: 0 is SUCC, -2 is CANCEL, -5 is UNSUPPORT, and
     * anything else, for example -1, is FAIL.
     */
    private IPayInter.PAYRESULT toPayResult(int resultCode) {
        if (resultCode == 0) {
            return IPayInter.PAYRESULT.SUCC;
        }
        if (resultCode == -2) {
            return IPayInter.PAYRESULT.CANCEL;
        }
        if (resultCode == -5) {
            return IPayInter.PAYRESULT.UNSUPPORT;
        }
        return IPayInter.PAYRESULT.FAIL;
    }

    /**
     * Base cleanup runs first, then the WeChat api is released and its app registration removed.
     */
    @Override
    public void release() {
        super.release();
        api.release();
        api.unregisterApp();
    }
}
