/*
 * Starts an external payment or signing flow by opening a URI taken from the request parameters,
 * then waits for an in-process local broadcast with a fixed action to report the outcome. pay and
 * sign share one receiver and the callback field, so each call replaces the callback the receiver
 * will notify. Results reach the callback on the UI thread: 0 when the broadcast arrives, or 1
 * with the exception message when starting the flow fails.
 */
package com.didi.pay.method;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.pay.util.UIThreadUtil;
import com.didi.raven.RavenSdk;

import java.util.HashMap;
import java.util.Map;

public class YuexingAliPayMethod extends PayMethod {
    /**
     * Set by pay and sign and read by notifyResult, which drops results while it is null.
     */
    public ResultCallback callback;
    public static final String ALI_SIGN_ACTION = "com.garmetro.action.EXTERNAL_INTENT";

    public YuexingAliPayMethod(int payType, Context context) {
        super(payType, context);
    }

    /**
     * Any broadcast with the action counts as success, since the intent's extras are never read.
     * It unregisters itself first, so one registration yields at most one result.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(YuexingAliPayMethod.this.context).unregisterReceiver(YuexingAliPayMethod.this.resultReceiver);
            notifyResult(0, "支付成功");
        }
    };

    @Override
    public void pay(Map<String, Object> payParams, ResultCallback callback) {
        this.callback = callback;
        try {
            IntentFilter filter = new IntentFilter(ALI_SIGN_ACTION);
            // Registered before startActivity so that a reply sent while the other screen runs is
            // not missed.
            LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);
            String prepayId = (String) payParams.get("prepayId");
            String payId = (String) payParams.get("paymentId");
            // prepayId is used as a full URI, not just an id. A non-String value fails the cast,
            // and the catch reports it as code 1.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prepayId));
            // If no activity handles the URI, startActivity throws ActivityNotFoundException and
            // the catch reports code 1.
            context.startActivity(intent);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("paymentId", payId);
            map.put("prepayId", prepayId);
            RavenSdk.getInstance().trackEvent("1190", "onPayResult_yuexing_ali", map);
        } catch (Exception e) {
            // Unregistering here stops a later broadcast from reporting success for a start that
            // failed.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            notifyResult(1, e.getMessage());
        }
    }

    private void notifyResult(final int resultCode, final String result) {
        if (callback != null) {
            // Both the receiver and the catch blocks go through this, so the callback always runs
            // on the UI thread.
            UIThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultCode, result, null);
                }
            });
        }
    }

    @Override
    public void sign(Map<String, Object> signParams, ResultCallback callback) {
        this.callback = callback;
        try {
            IntentFilter filter = new IntentFilter(ALI_SIGN_ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, filter);
            String payId = (String) signParams.get("sign_id");
            // Works like pay, except that sign_id holds the URI and is the only value logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payId));
            context.startActivity(intent);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("sign_id", payId);
            RavenSdk.getInstance().trackEvent("1190", "onPayResult_yuexing_ali", map);
        } catch (Exception e) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            notifyResult(1, e.getMessage());
        }
    }
}
