/*
 * Implements a PayMethod that hands a prepaid order to DiDiPayUtil.l. dopay reads the DidipayModel
 * from the PrepayInfo, copies its fields into a JSON object, adds a device number and the optional
 * utm info, and passes the JSON text along with a callback. Cancel and failure reach
 * mCallBack.onError on the main thread through notifyResult, while success calls
 * mCallBack.onComplete. Each outcome then goes to postPayResult.
 */
package com.didi.universal.pay.sdk.method.didipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.paysdk_api.DiDiPayUtil;
import com.didi.paysdk_business_base.didipay.DiDiPayCallBack;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.DidipayModel;
import com.didi.universal.pay.sdk.method.model.DidipayUtmInfo;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;
import com.google.gson.Gson;

import org.json.JSONObject;

public class DidipayMethod<T extends PrepayInfo> extends PayMethod {
    private static final String MODULE = "DidipayMethod";

    /**
     * Optional; when null, dopay leaves the utmInfo key out of the request.
     */
    private DidipayUtmInfo mUtmInfo;

    /**
     * Delegates with null utm info, so requests built by this instance carry no utmInfo key.
     */
    public DidipayMethod(Context context) {
        this(context, null);
    }

    public DidipayMethod(Context context, DidipayUtmInfo utmInfo) {
        super(context);
        mUtmInfo = utmInfo;
        if (utmInfo == null) {
            PayLogUtils.j("PayMethod", MODULE, "DidipayMethod created, utmInfo not assigned.");
        } else {
            PayLogUtils.f("PayMethod", MODULE, "DidipayMethod created, utmInfo: " + mUtmInfo);
        }
    }

    @Override
    public int getChannelID() {
        return 166;
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }

    @Override
    public <T> boolean checkDataValid(T data) {
        // Accepts any data, including null, without inspecting it.
        return true;
    }

    @Override
    public <T> boolean checkPaySupport(T data) {
        return true;
    }

    @Override
    public void dopay(PrepayInfo preInfo) {
        DidipayModel model = preInfo.ddpayModel;
        // Without a model there is nothing to send, so it returns with no callback and no posted
        // result.
        if (model == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // The "" + prefix turns each field into a string, so a null field is sent as the text
            // "null" rather than being dropped.
            object.put("merchant_id", "" + model.merchant_id);
            object.put("noncestr", "" + model.nonceStr);
            object.put("out_trade_no", "" + model.out_trade_no);
            object.put("prepay_id", "" + model.prepayid);
            object.put("sign", "" + model.sign);
            // Put without string conversion; with org.json a null value here removes the key
            // instead of storing it.
            object.put("sign_type", model.sign_type);
            object.put("timestamp", "" + model.timeStamp);

            try {
                // If the lookup throws, device_no falls back to an empty string so the request is
                // still sent.
                object.put("device_no", PayBaseParamUtil.k(mContext, "suuid"));
            } catch (Exception e) {
                e.printStackTrace();
                object.put("device_no", "");
            }

            if (mUtmInfo != null) {
                // Gson output is parsed back into a nested JSONObject, so utmInfo is sent as an
                // object, not an escaped string; Gson skips null fields by default.
                object.put("utmInfo", new JSONObject(new Gson().toJson((mUtmInfo))));
            }

            DiDiPayUtil.l(mContext, object.toString(), new DiDiPayCallBack() {
                @Override
                public void onCancel() {
                    PayLogUtils.j("PayMethod", DidipayMethod.MODULE, "onCancel");
                    // Cancel is reported as error code 1 and failure as code 0, both with an empty
                    // message.
                    notifyResult(1, "");
                    postPayResult(ThirdPayResult.PAY_CANCEL);
                }

                @Override
                public void onFailed() {
                    PayLogUtils.j("PayMethod", DidipayMethod.MODULE, "onFailed");
                    notifyResult(0, "");
                    postPayResult(ThirdPayResult.PAY_FAIL);
                }

                @Override
                public void onSuccess() {
                    PayLogUtils.f("PayMethod", DidipayMethod.MODULE, "onSuccess");
                    // Success calls onComplete directly instead of posting it through the
                    // main-looper handler the error paths use.
                    if (mCallBack != null) {
                        mCallBack.onComplete();
                    }
                    postPayResult(ThirdPayResult.PAY_SUCCESS);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts to the main looper so onError runs on the UI thread; mCallBack is read when the
     * runnable runs, not when it is posted.
     */
    private void notifyResult(final int code, final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onError(code, msg);
                }
            }
        });
    }
}
