/*
 * Starts WeChat payments, signing and mini-program launches, and reports outcomes to the caller
 * and to a host context that implements IPayInter. pay() copies the request into a WXPayModel and
 * checks support through isSupported, which also registers the app id. It then sets payCallback on
 * the api, notifies the host and calls api.pay with the map from buildParams. The result returns
 * through payCallback, which logs and tracks it, dispatches a mapped code on the UI thread,
 * reports to the host and sends failures to Raven. The callback field and the api's pay callback
 * are shared: openWXMiniProgram replaces both, and only a later pay() restores payCallback.
 */
package com.didi.pay.method;

import android.content.Context;
import android.text.TextUtils;

import com.didi.pay.inter.IPayInter;
import com.didi.pay.model.WXPayModel;
import com.didi.pay.util.UIThreadUtil;
import com.didi.payment.base.tracker.PayTracker;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.base.utils.PaySharedPreferencesUtil;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.didi.payment.thirdpay.openapi.ThirdPayFactory;
import com.didi.raven.RavenSdk;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Map;

public class WXPayMethod extends PayMethod {
    public static final String KEY_APPID = "key_appid";
    /**
     * Set by pay() and openWXMiniProgram() but not by sign(). A result that sign dispatches for an
     * unsupported device therefore reaches whatever callback an earlier call stored, or none.
     */
    public ResultCallback callback;
    public IWXPayApi api;

    public IWXPayCallback payCallback = new IWXPayCallback() {
        @Override
        public void onPayResult(WXPayResult result) {
            PayLogUtils.info("HummerPay", "PayMethod", "WXPayResult, errCode: " + result.errCode
                    + ", errStr:" + result.errStr);
            PayTracker.getInstance().setModule("hummer_pay")
                    .setClassName("PayMethod")
                    .setMethodName("onPayResult")
                    .addParam("channel", "WXPay")
                    .addParam("code", result.errCode)
                    .addParam("msg", result.errStr)
                    .addParam("transaction", result.transaction)
                    .addParam("openId", result.openId)
                    .track();
            // Maps WeChat codes: 0 stays 0, -2 becomes cancel 2, -5 becomes 8, and any other code,
            // for example -1, becomes failure 1.
            if (result.errCode == 0) {
                dispatchResult(0, result.errStr);
            } else if (result.errCode == -2) {
                dispatchResult(2, result.errStr);
            } else if (result.errCode == -5) {
                dispatchResult(8, result.errStr);
            }else {
                dispatchResult(1, result.errStr);
            }

            // The host receives the same raw code, which toPayResult maps separately.
            reportPayResult(result.errCode);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("code", result.errCode);
            params.put("msg", result.errStr);
            params.put("transaction", result.transaction);
            params.put("openId", result.openId);

            // Only failures go to Raven; successes are still logged and tracked above.
            if (result.errCode != 0) {
                RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", "onPayResult_WX", params);
            }
        }
    };

    public WXPayMethod(int id, Context context) {
        super(id, context);
        api = ThirdPayFactory.createWXPayApi(context);
    }

    /**
     * Registers the app id before checking. Channel ids 173 and 343 only need WeChat installed,
     * while all other channels need pay support.
     */
    private boolean isSupported(String appID) {
        api.registerApp(appID);
        if (channelId == 173 || channelId == 343) {
            return api.isWXInstalled();
        }
        return api.isWXPaySupported();
    }

    /**
     * The callback field is read when run() executes, and no result map is posted. A null callback
     * drops the result.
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

    /**
     * The keys use the same lowercase names that pay() reads from its params, and businessType is
     * always "1".
     */
    public final HashMap<String, Object> buildParams(WXPayModel payInfo) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("appid",payInfo.appId);
        map.put("partnerid",payInfo.partnerId);
        map.put("prepayid",payInfo.prepayId);
        map.put("noncestr",payInfo.nonceStr);
        map.put("timestamp",payInfo.timeStamp);
        map.put("package",payInfo.packageName);
        map.put("sign",payInfo.sign);
        map.put("businessType", "1");
        return map;
    }

    /**
     * Mirrors the mapping in payCallback, so -5 gives UNSUPPORT and -1 gives FAIL.
     */
    public final IPayInter.PAYRESULT toPayResult(int code) {
        if (code == 0) {
            return IPayInter.PAYRESULT.SUCC;
        } else if (code == -2) {
            return IPayInter.PAYRESULT.CANCEL;
        } else if (code == -5) {
            return IPayInter.PAYRESULT.UNSUPPORT;
        }
        return IPayInter.PAYRESULT.FAIL;
    }

    public final void reportPayResult(int code) {
        // Host notifications are skipped unless the context implements IPayInter.
        if (context != null && context instanceof IPayInter) {
            ((IPayInter) context).onPayResult(IPayInter.PAYMETHOD.WX, toPayResult(code));
        }
    }

    public final void notifyPayStart() {
        if (context != null && context instanceof IPayInter) {
            ((IPayInter) context).onPayStart(IPayInter.PAYMETHOD.WX);
        }
    }

    @Override
    public void pay(Map<String, Object> params, ResultCallback callback) {
        this.callback = callback;
        if (params != null) {
            WXPayModel model = new WXPayModel();
            model.appId = (String) params.get("appid");
            model.partnerId = (String) params.get("partnerid");
            model.prepayId = (String) params.get("prepayid");
            model.nonceStr = (String) params.get("noncestr");
            model.sign = (String) params.get("sign");
            model.timeStamp = (String) params.get("timestamp");
            model.packageName = (String) params.get("package");

            if (isSupported(model.appId)) {
                api.setPayCallback(payCallback);
                // The host hears of the start only on the supported path, just before api.pay. The
                // unsupported path below dispatches 8 without calling the host at all.
                notifyPayStart();
                api.pay(buildParams(model));
            } else {
                PayLogUtils.info("HummerPay", "PayMethod", "WXPay failed: channel " + model.appId + " not support");
                dispatchResult(8, "");
            }
        } else {
            PayLogUtils.info("HummerPay", "PayMethod", "WXPay failed: invalid parameter");
            dispatchResult(1, "");
        }
    }

    @Override
    public void sign(Map<String, Object> params, ResultCallback callback) {
        // params is used here without a null check, so it must be non-null.
        String appID = (String) params.get("app_id");
        if (isSupported(appID)) {
            String signId = (String) params.get("sign_id");
            api.sign(signId);
        } else {
            PayLogUtils.info("HummerPay", "PayMethod", "WXPay doSign failed: channel " + appID + " not support");
            dispatchResult(8, "");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        api.release();
        api.unregisterApp();
    }

    @Override
    public void openWXMiniProgram(Map<String, Object> params, final ResultCallback callback) {
        // 拉起微信小程序
        this.callback = callback;
        try {
            String appID = (String) params.get("app_id");

            String page = (String) params.get("wxminiapp_url");
            String userName = (String) params.get("wxminiapp_code");
            // 仅校验env参数格式，非法时进入异常分支
            if (WsgSecInfo.isDebugMode(context) && params.containsKey("env")) {
                // The parsed value is discarded. A non-numeric env throws NumberFormatException,
                // which the catch below turns into failure 1.
                Integer.parseInt((String) params.get("env"));
            }

            // A null or empty app id falls back to a fixed one.
            if (TextUtils.isEmpty(appID)) {
                appID = "YOUR_WX_APP_ID";
            }
            if (!isSupported(appID)) {
                // Unlike pay(), an unsupported device here yields failure 1 with a not-installed
                // message.
                dispatchResult(1, "未安装微信");
                return;
            }

            // Replaces payCallback on the api, and only errCode 0 is dispatched; other codes
            // produce no result. Nothing is tracked or reported to the host until pay() sets
            // payCallback again.
            api.setPayCallback(new IWXPayCallback() {
                @Override
                public void onPayResult(WXPayResult result) {
                    if (result.errCode == 0) {
                        dispatchResult(0, result.errStr);
                    }
                }
            });

            // The preference defaults to true, which gives 1; false gives 0.
            int miniProgramType = PaySharedPreferencesUtil.getBoolean(context, "sp_key_wechat_mini_test", true) ? 1 : 0;

            // When isDebugMode is false the type is always 0. In debug mode the flag is flipped,
            // so preference true gives 1 ^ 1 = 0 and false gives 0 ^ 1 = 1.
            api.launchMiniProgram(userName, WsgSecInfo.isDebugMode(context) ? miniProgramType ^ 1 : 0, page);

            HashMap<String, Object> trackParams = new HashMap<String, Object>();
            trackParams.put("appId", appID);
            trackParams.put("code", userName);
            trackParams.put("url", page);
            // Tracked as soon as the launch is requested, whatever its later outcome.
            RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", "onPayResult_wechat", trackParams);

        } catch (Exception e) {
            // Any exception, including a failed String cast of a param, becomes failure 1. It
            // carries the exception message, which may be null.
            dispatchResult(1, e.getMessage());
        }
    }
}
