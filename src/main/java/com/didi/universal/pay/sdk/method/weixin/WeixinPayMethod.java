/*
 * Runs two Weixin flows through one helper. In an in-app payment, checkPaySupport registers an app
 * id and dopay sends the weixinParams fields as a map to pay. In a mini-program launch,
 * startWxMini reads the entry with channel id 320 from the bill's external channels and builds the
 * page path from order and config data. Both flows set wxCallback first, which maps the result
 * code to mCallBack and a posted result. mAppId carries the app id from the support check to
 * payment, and removeListener releases and unregisters the helper.
 */
package com.didi.universal.pay.sdk.method.weixin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.DetailBill;
import com.didi.universal.pay.sdk.method.model.PayInfo;
import com.didi.universal.pay.sdk.method.model.PayParamObject;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.UniversalPayChannelResponse;
import com.didi.universal.pay.sdk.method.model.WeixinPayModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class WeixinPayMethod<T extends PrepayInfo> extends PayMethod {

    /**
     * -2 means the user cancelled; other non-zero codes are failures.
     */
    private final static int WEIXIN_CANCEL_CODE = -2;
    private int mChannelType;

    private IWXPayApi mPayHelper;

    public WeixinPayMethod(Context context, int channelType) {
        super(context);
        mPayHelper = ThirdPayFactory.createWXPayApi(context);
        mChannelType = channelType;
    }

    @Override
    public <T> boolean checkDataValid(T dataValid) {
        PrepayInfo prepayInfo = (PrepayInfo)dataValid;
        // Only checks that weixinParams is present; startWxMini does not go through this check.
        if (prepayInfo == null || prepayInfo.weixinParams == null) {
            return false;
        }

        return true;
    }

    @Override
    public <T> boolean checkPaySupport(T support) {
        LogUtil.fi("WXPayMethod", "checkPaySupport");
        try {

            // Accepts either a PayParamObject, taking wxAppId, or a PrepayInfo, taking
            // weixinParams.appId; any other type leaves mAppId as it was.
            if(support instanceof PayParamObject){
                mAppId = ((PayParamObject) support).wxAppId;
            }else if(support instanceof PrepayInfo){
                PrepayInfo prepayInfo = (PrepayInfo)support;
                // Null weixinParams throws here; the catch below prints and rethrows.
                mAppId = prepayInfo.weixinParams.appId;
            }
            // An empty id is replaced by a fixed default string before registering, so registerApp
            // always gets a non-empty value.
            if(TextUtils.isEmpty(mAppId)){
                mAppId = "WX_APP_ID_PLACEHOLDER";
            }
            mPayHelper.registerApp(mAppId);
            LogUtil.fi("WXPayMethod", "mPayHelper.isSupportPay() = " + mPayHelper.isSupportPay());
            if (!mPayHelper.isSupportPay()) {
                // Posts NOT_SUPPORT as well as returning false.
                postPayResult(ThirdPayResult.NOT_SUPPORT);
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return true;
    }

    /**
     * Renames the model fields to the lower-case keys the pay call receives; for example, prepayId
     * goes under "prepayid" and packageName under "package". Null fields are stored as null
     * values, which HashMap allows.
     */
    private HashMap<String, Object> translatePayparam(WeixinPayModel weixinParams){
        HashMap<String, Object> payParam = new HashMap<>();
        payParam.put("appid", weixinParams.appId);
        payParam.put("partnerid", weixinParams.partnerId);
        payParam.put("prepayid", weixinParams.prepayId);
        payParam.put("noncestr", weixinParams.nonceStr);
        payParam.put("timestamp", weixinParams.timestamp);
        payParam.put("package", weixinParams.packageName);
        payParam.put("sign", weixinParams.sign);
        // Always "1", whatever the model holds.
        payParam.put("businessType", "1"); //固定参数
        return payParam;
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        // Callback set before pay so the result reaches wxCallback.
        addWeixinCallback();
        WeixinPayModel weixinParams = prepayInfo.weixinParams;
        LogUtil.fi("WXPayMethod", "dopay by WX");
        mPayHelper.pay(translatePayparam(weixinParams));
    }

    @Override
    public int getChannelID() {
        return mChannelType;
    }

    @Override
    public void removeListener() {
        mPayHelper.release();
        mPayHelper.unregisterApp();
        super.removeListener();
    }

    private void addWeixinCallback() {
        mPayHelper.setPayCallback(wxCallback);
    }

    private IWXPayCallback wxCallback = new IWXPayCallback() {

        @Override
        public void onPayResult(WXPayResult res) {
            //com.didi.payment.thirdpay.channel.wx.WXPayResult
            if (res.errCode == 0) {
                if (mCallBack != null) {
                    mCallBack.onComplete();
                    LogUtil.fi("WXPayMethod", "onComplete()");
                }
                postPayResult(ThirdPayResult.PAY_SUCCESS);
            } else {
                int errorType = 5;
                // Unlike WXZFFPayMethod, errStr is passed on as is, even when empty.
                if (res.errCode == WEIXIN_CANCEL_CODE) {
                    errorType = 1;
                    postPayResult(ThirdPayResult.PAY_CANCEL);
                } else {
                    postPayResult(ThirdPayResult.PAY_FAIL);
                }
                if (mCallBack != null) {
                    mCallBack.onError(errorType, res.errStr);
                    LogUtil.fi("WXPayMethod", "onError code:  " + res.errCode + ", errStr: " + res.errStr);
                }
            }
        }
    };

    @Override
    public void startWxMini(PayInfo payInfo) {
        addWeixinCallback();
        // Null means no usable extra info: PAY_FAIL is posted and the mini program is never
        // launched.
        JSONObject extraInfo = getExtraInfo(payInfo);
        if (extraInfo == null) {
            postPayResult(ThirdPayResult.PAY_FAIL);
            return;
        }
        String miniID = extraInfo.optString("wxminiapp_code");
        // An empty path from appendWxminiappUrl still launches the mini program, just without a
        // page.
        String path = appendWxminiappUrl(payInfo.oid, payInfo.product_id, extraInfo);
        // Passed as the mini program type; 0 is the only value this method sends.
        int miniProgramType = 0;
        mPayHelper.launchMiniProgram(miniID, miniProgramType, path);
    }

    /**
     * Returns null for a null payInfo, a missing or empty channel list, no channel 320 entry,
     * empty extraInfo, or text that is not a JSON object; the empty catch turns any parse error
     * into null.
     */
    private JSONObject getExtraInfo(PayInfo payInfo) {
        try {
            if (payInfo != null && payInfo.billDetail != null &&payInfo.billDetail.externalChannels != null
                    && payInfo.billDetail.externalChannels.length != 0) {
                String extraStr ="";
                for (UniversalPayChannelResponse payChannel : payInfo.billDetail.externalChannels) {
                    // No break: if several entries have channel id 320, the last one's extraInfo
                    // is used.
                    if (payChannel.channel_id == 320) {
                        extraStr = payChannel.extraInfo;
                    }
                }
                if (TextUtils.isEmpty(extraStr)){
                    return null;
                }
                return new JSONObject(extraStr);
            }
        } catch (Exception e) {}
        return null;
    }

    private String appendWxminiappUrl(String oid, String productId , JSONObject extraInfo){
        if (extraInfo == null){
            return "";
        }
        String url = extraInfo.optString("wxminiapp_url");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {

            JSONObject options = new JSONObject();
            options.put("oid", oid);
            options.put("product_id", productId);
            // Token read through PayBaseParamUtil under the key "token".
            options.put("token", PayBaseParamUtil.k(mContext,"token"));
            options.put("didi_transfer", extraInfo.optString("miniapp_prepay_params"));
            // Uri.encode percent-encodes the JSON, so braces, quotes and commas cannot break the
            // query string.
            String optionStr = Uri.encode(options.toString());

            JSONObject config = new JSONObject();
            config.put("clientSource" , 0);
            config.put("scene" , "traffic");
            config.put("isAllowDoPay" ,true);
            config.put("disabledRaven" , true);
            String configStr = Uri.encode(config.toString());

            // Picks the separator from the existing URL: "pages/pay?a=1" gets "&options=...",
            // while "pages/pay" gets "?options=...", and config always follows with "&".
            if (url.indexOf("?") != -1) {
                url = url + "&options=" + optionStr + "&config=" + configStr;
            }else {
                url = url + "?options=" + optionStr + "&config=" + configStr;
            }
        } catch (Exception e) {
            return "";
        }

        return url;
    }


    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

}
