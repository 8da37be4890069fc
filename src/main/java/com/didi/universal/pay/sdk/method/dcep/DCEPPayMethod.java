/*
 * Runs a payment through DcepPayUtil for a prepay order. dopay packs the order model's fields and
 * the inherited token into a JSON request, then hands it to DcepPayUtil with the hosting Activity.
 * Each callback outcome is reported to mCallBack and to postPayResult with a matching status.
 * Cancel and failure both go through notifyResult as onError with distinct codes, while success
 * calls onComplete directly. The remaining overrides return fixed values, so the support and data
 * checks always pass.
 */
package com.didi.universal.pay.sdk.method.dcep;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.payment.base.utils.PayLogUtils;
import com.didi.paysdk_api.DcepPayUtil;
import com.didi.paysdk_business_base.dceppay.CallBack;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.model.DCEPModel;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

import java.util.Map;

import org.json.JSONObject;

public class DCEPPayMethod<T extends PrepayInfo> extends PayMethod {
    private static final String MODULE = "DCEPPayMethod";

    public DCEPPayMethod(Context context) {
        super(context);
    }

    /**
     * Posts to the main looper so onError reaches mCallBack on the UI thread, whatever thread the
     * callback ran on; the null check runs when the post executes, not when this is called.
     */
    private void notifyResult(final int code, final String errMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onError(code, errMsg);
                }
            }
        });
    }

    @Override
    public void dopay(PrepayInfo prepayInfo) {
        DCEPModel data = prepayInfo.dcepModel;

        // With no model, nothing is sent and no callback or result is ever posted, so the caller
        // hears nothing back.
        if (data == null) {
            return;
        }

        try {
            JSONObject payRequest = new JSONObject();
            payRequest.put("token", mToken);
            payRequest.put("payTicket", data.payTicket);
            payRequest.put("merchantId", data.merchantId);
            payRequest.put("orderNo", data.orderNo);
            payRequest.put("channelId", "303");
            payRequest.put("cityId", data.cityId);
            payRequest.put("lat", data.lat);
            payRequest.put("lng", data.lng);

            // The cast needs mContext to be an Activity; any other Context throws
            // ClassCastException, which the catch below swallows, again leaving no result posted.
            DcepPayUtil.b((Activity) mContext, payRequest.toString(), new CallBack() {
                @Override
                public void onCancel() {
                    PayLogUtils.j("PayMethod", MODULE, "onCancel");
                    notifyResult(1, "");
                    postPayResult(ThirdPayResult.PAY_CANCEL);
                }

                @Override
                public void onFailed(String message, Map map) {
                    PayLogUtils.j("PayMethod", MODULE, "onFailed");
                    notifyResult(5, message);
                    postPayResult(ThirdPayResult.PAY_FAIL);
                }

                @Override
                public void onSuccess() {
                    PayLogUtils.f("PayMethod", MODULE, "onSuccess");

                    // Unlike the error paths, onComplete runs on whatever thread the SDK calls
                    // back on.
                    if (mCallBack != null) {
                        mCallBack.onComplete();
                    }
                    postPayResult(ThirdPayResult.PAY_SUCCESS);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> boolean checkPaySupport(T t) {
        return true;
    }

    @Override
    public <T> boolean checkDataValid(T t) {
        return true;
    }

    @Override
    public int getChannelID() {
        return 302;
    }

    @Override
    public boolean supportSign() {
        return true;
    }

    @Override
    public int getRequestCodeForSign() {
        return 0;
    }
}
