/*
 * Pays through the QQ wallet channel. checkPaySupport registers the app id with the helper from
 * ThirdPayFactory and checks it through QqPayUtil. dopay then sets the result callback and hands a
 * JSON order string to QqPayUtil.e. qqCallback maps the returned error code to mCallBack and
 * postPayResult. The app id stored in mAppId and registered during the support check is the one
 * dopay uses, so support is checked before paying, and removeListener releases and unregisters the
 * helper when the flow ends.
 */
package com.didi.universal.pay.sdk.method.qq;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.thirdpay.channel.qq.QQPayResult;
import com.didi.payment.thirdpay.openapi.IQQPayApi;
import com.didi.payment.thirdpay.openapi.IQQPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.paysdk_api.QqPayUtil;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.QQPayModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

import org.json.JSONObject;

public class QQPayMethod<T extends PrepayInfo> extends PayMethod {

    /**
     * Static, so the counter is shared by every instance and grows by one per dopay call for the
     * life of the process: the first order sends "1", the next "2".
     */
    private static int sPaySerial = 1;
    /**
     * Prefix of the callback scheme; dopay joins it with the app id.
     */
    private static final String QQ_PAY_SCHEME_DATA_PRE = "qwalletpay";
    /**
     * Result code that the callback treats as a user cancel rather than a failure.
     */
    private static final int QQ_CANCEL_CODE = -1;
    private IQQPayApi mQQPayHelper;

    public QQPayMethod(Context context) {
        super(context);
        mQQPayHelper = ThirdPayFactory.createQQPayApi(context);
    }

    @Override
    public <T> boolean checkDataValid(T dataValid) {
        // Returns false for a null info or missing qqParams, so dopay, which reads qqParams
        // without a check, should only run after this passes.
        PrepayInfo prepayInfo = (PrepayInfo)dataValid;
        if (prepayInfo == null || prepayInfo.qqParams == null) {
            return false;
        }

        return true;
    }

    @Override
    public <T> boolean checkPaySupport(T support) {
        // No null check here: a null info or null qqParams throws instead of returning false, so
        // checkDataValid is expected to run first.
        PrepayInfo prepayInfo = (PrepayInfo) support;
        QQPayModel qqParams = prepayInfo.qqParams;
        return checkQQPaySupport(mContext, qqParams.appId);
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {

        // Set before launching, so the result coming back through the helper reaches qqCallback.
        addQQCallback();

        QQPayModel payModel = prepayInfo.qqParams;
        String tokenId = payModel.tokenId;
        String bargainorId = payModel.bargainorId;
        String sign = payModel.sign;
        String nonce = payModel.nonce;

        JSONObject jsonObject = new JSONObject();
        try {
            String appId = "";
            // A null or empty appId becomes "", so the JSON always carries a string and the scheme
            // is then just the prefix.
            if (!TextUtils.isEmpty(payModel.appId)){
                appId = payModel.appId;
            }
            jsonObject.put("appId",appId);
            // Post-increment: the current value is sent and the counter moves on; appending ""
            // turns the int into a string.
            jsonObject.put("serialNumber",sPaySerial++ +"");
            // For app id "123" this gives "qwalletpay123".
            jsonObject.put("callbackScheme", QQ_PAY_SCHEME_DATA_PRE + appId);
            jsonObject.put("pubAcc","");
            jsonObject.put("pubAccHint","");

            jsonObject.put("nonce", nonce);
            jsonObject.put("tokenId", tokenId);
            jsonObject.put("bargainorId", bargainorId);
            jsonObject.put("sig", sign);
            jsonObject.put("sigType", "HMAC-SHA1");  //固定HMAC-SHA1
            // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000.
            long timeStamp = System.currentTimeMillis()/1000;
            jsonObject.put("timeStamp", timeStamp);
            QqPayUtil.e(mContext, jsonObject.toString(), true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeListener() {
        super.removeListener();
        // Releases the helper and unregisters the app id that checkQQPaySupport registered.
        mQQPayHelper.release();
        mQQPayHelper.unregisterApp();
    }

    private void addQQCallback() {
        mQQPayHelper.setPayCallback(qqCallback);
    }
    private IQQPayCallback qqCallback = new IQQPayCallback() {
        @Override
        public void onPayResult(QQPayResult qqPayResult) {
            //com.didi.payment.thirdpay.channel.qq.QQPayResult
            int code = qqPayResult.errCode;
            // Code 0 is success. Code -1 (cancel) gives error type 1 and any other code gives type
            // 5. Cancel posts PAY_CANCEL and any other non-zero code posts PAY_FAIL.
            if (code == 0) {       //0：成功
                if (mCallBack != null) {
                    mCallBack.onComplete();
                }
                postPayResult(ThirdPayResult.PAY_SUCCESS);
            } else if (code == QQ_CANCEL_CODE) {
                if (mCallBack != null) {
                    String errInfo = qqPayResult.errStr;
                    mCallBack.onError(1, errInfo);
                }
                postPayResult(ThirdPayResult.PAY_CANCEL);
            } else {
                if (mCallBack != null) {
                    String errInfo = qqPayResult.errStr;
                    mCallBack.onError(5, errInfo);
                }
                postPayResult(ThirdPayResult.PAY_FAIL);
            }
        }
    };

    /**
     * Stores the app id in mAppId and registers it before asking QqPayUtil, so the helper is
     * registered even when the result is false. Support needs both QqPayUtil checks to be true,
     * and any exception leaves the result false.
     */
    private boolean checkQQPaySupport(Context context, String appId) {

        mAppId = appId;
        mQQPayHelper.registerApp(appId);
        boolean result = false;
        try {
            boolean regResult = QqPayUtil.b(context, appId);
            boolean isValid = QqPayUtil.c(context, appId);
            boolean support = (regResult && isValid);
            result = support;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int getChannelID() {
        // Fixed channel id for this method, unlike the Weixin methods, which take theirs from the
        // constructor.
        return 132;
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
