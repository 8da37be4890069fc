/*
 * Holds one process-wide payment session. pay checks its inputs, keeps the caller's activity
 * weakly along with its callback, and then opens DcepPayLoadingActivity with the params. Other
 * code can read the callback, activity and order info through the getters, and destroy clears all
 * three. The fields hold a single session, so a second pay call replaces the first call's callback
 * and activity.
 */
package com.garmetro.finance.dcep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.garmetro.finance.dcep.net.response.DcepOrderInfo;
import com.garmetro.finance.dcep.util.DcepLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

@Keep
public class DcepTask {
    private DcepOrderInfo mPayInfo;   // 订单的所有信息
    private CallBack mCallback;           // 支付结果：成功，失败（出错原因，map信息），取消

    /**
     * Weak, so the task does not keep a closed page alive; getActivity returns null once the page
     * is collected or after destroy.
     */
    private WeakReference<Activity> weakReferenceContext;

    public interface CallBack extends Serializable {
        void onSuccess();

        void onFailed(String errMsg, Map dataMap);

        void onCancel();
    }

    public static class SingletonHolder {
        public static final DcepTask instance = new DcepTask();

        public static DcepTask getInstance() {
            return instance;
        }
    }

    private DcepTask() {
    }

    public static DcepTask getInstance() {
        return SingletonHolder.getInstance();
    }

    public Context getActivity() {
        if (weakReferenceContext != null) {
            return weakReferenceContext.get();
        }
        return null;
    }

    public CallBack getCallback() {
        return mCallback;
    }

    public DcepOrderInfo getPayInfo() {
        return mPayInfo;
    }

    /**
     * @param activity 当前页面
     * @param params   支付参数，包含 token、orderNo、payTicket、channelId。
     * @param callback 支付结果
     */
    public void pay(Activity activity, DcepPayParams params, CallBack callback) {
        DcepLogger.d("orderNo = %1s, merchantId = %2s, cityId = %3s, lng = %4s, lat = %5s, channelId = %6s, version = %7s",
                params.getOrderNo(), params.getMerchantId(), params.getCityId(),
                params.getLng(), params.getLat(), params.getChannelId(), "2.1.18");
        // With no callback, nothing is stored or started and no result is ever reported.
        if (callback == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            // A missing or finishing activity is reported at once as a failure with an empty
            // message and a null map, before any field changes.
            callback.onFailed("", null);
            return;
        }
        // Both are stored before startActivity, so they are already set when the new page opens.
        weakReferenceContext = new WeakReference<>(activity);
        mCallback = callback;
        Intent intent = new Intent(activity, DcepPayLoadingActivity.class);
        intent.putExtra("dcep_pay_params", params);
        activity.startActivity(intent);
    }

    public void setPayInfo(DcepOrderInfo payInfo) {
        mPayInfo = payInfo;
    }

    /**
     * 释放引用的资源。
     */
    public void destroy() {
        mCallback = null;
        mPayInfo = null;
        weakReferenceContext = null;
    }
}
