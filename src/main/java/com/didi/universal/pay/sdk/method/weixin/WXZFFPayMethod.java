/*
 * Starts a Weixin business view from wxscore_params rather than a plain payment. checkPaySupport
 * registers the app id from wxscore_params and fails with NOT_SUPPORT when the helper reports no
 * support. dopay sets the callback and opens the business view named by miniprogram_businesstype,
 * passing a URL-encoded query string. wxCallback turns the result code into mCallBack calls and a
 * posted result. dopay relies on the helper registration done in checkPaySupport, and
 * removeListener releases and unregisters it at the end.
 */
package com.didi.universal.pay.sdk.method.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.universal.pay.sdk.R;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.WxscoreParams;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.didi.universal.pay.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WXZFFPayMethod<T extends PrepayInfo> extends PayMethod {

    /**
     * Result code read as a user cancel; any other non-zero code counts as a failure.
     */
    private final static int WEIXIN_CANCEL_CODE = -2;
    /**
     * Channel id supplied by the caller and returned as is by getChannelID, so one class can serve
     * more than one channel.
     */
    private int mChannelType;

    private IWXPayApi mPayHelper;

    public WXZFFPayMethod(Context context, int channelType) {
        super(context);
        mPayHelper = ThirdPayFactory.createWXPayApi(context);
        mChannelType = channelType;
    }

    @Override
    public <T> boolean checkDataValid(T dataValid) {
        PrepayInfo prepayInfo = (PrepayInfo)dataValid;
        // Only wxscore_params is checked; its fields may still be null, and encode turns those
        // into empty values.
        if (prepayInfo == null || prepayInfo.wxscore_params == null) {
            return false;
        }

        return true;
    }

    @Override
    public <T> boolean checkPaySupport(T support) {
        LogUtil.fi("WXPayMethod", "checkPaySupport");
        PrepayInfo prepayInfo = (PrepayInfo) support;
        try {
            // A null info or null wxscore_params throws here; the catch prints and rethrows, so
            // the caller sees the exception rather than false.
            mAppId = prepayInfo.wxscore_params.appid;
            mPayHelper.registerApp(mAppId);
            LogUtil.fi("WXPayMethod", "mPayHelper.isSupportPay() = " + mPayHelper.isSupportPay());
            if (!mPayHelper.isSupportPay()) {
                // NOT_SUPPORT is posted before returning false, so listeners learn of it even if
                // the caller ignores the return value.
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

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        addWeixinCallback();
        WxscoreParams params = prepayInfo.wxscore_params;

        // This builds "mch_id=..&package=..&timestamp=..&nonce_str=..&sign_type=..&sign=..". Each
        // value is URL-encoded, and a null value gives an empty one, as in "sign=".
        StringBuilder strParams = new StringBuilder();
        strParams.append("mch_id=").append(encode(params.mch_id)).append("&")
                .append("package=").append(encode(params.mMackage)).append("&")
                .append("timestamp=").append(encode(params.timestamp)).append("&")
                .append("nonce_str=").append(encode(params.nonce_str)).append("&")
                .append("sign_type=").append(encode(params.sign_type)).append("&")
                .append("sign=").append(encode(params.sign));

        // Passed unencoded, unlike the query values built above.
        String miniURl = params.miniprogram_businesstype;
        mPayHelper.openBusinessView(miniURl, strParams.toString());
    }

    @Override
    public int getChannelID() {
        return mChannelType;
    }

    @Override
    public void removeListener() {
        // Order is the reverse of QQPayMethod: the helper is released and unregistered before the
        // base listener removal.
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
                // Failure and cancel results are always posted, as success is.
                int errorType = 5;
                // Code -2 maps to error type 1 and PAY_CANCEL. Any other non-zero code maps to
                // type 5 and PAY_FAIL; for example, -1 gives type 5.
                if (res.errCode == WEIXIN_CANCEL_CODE) {
                    errorType = 1;
                    postPayResult(ThirdPayResult.PAY_CANCEL);
                } else {
                    postPayResult(ThirdPayResult.PAY_FAIL);
                }
                if (mCallBack != null) {

                    // An empty or null errStr is replaced by a fixed string resource, so onError
                    // never receives an empty message.
                    if (TextUtils.isEmpty(res.errStr)) {
                        mCallBack.onError(errorType, mContext.getResources().getString(R.string.universal_guaranty_err_loop_timeout));
                    } else {
                        mCallBack.onError(errorType, res.errStr);
                    }
                    LogUtil.fi("WXPayMethod", "onError code:  " + res.errCode + ", errStr: " + res.errStr);
                }
            }
        }
    };

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

    /**
     * 将URL中的部分字符转码处理
     */
    private String encode(String text) {
        if(TextUtils.isEmpty(text)){
            return "";
        }

        try {
            // The string is turned into bytes in the default charset and read back as UTF-8 before
            // encoding. URLEncoder then escapes reserved characters, so "a b&c" becomes "a+b%26c"
            // and cannot split the query.
            String tmp = new String(text.getBytes(), "UTF-8");
            return URLEncoder.encode(tmp, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Falls back to the raw, unencoded text if UTF-8 is reported unsupported.
            e.printStackTrace();
            return text;
        }
    }

}
