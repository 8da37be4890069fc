/* Stand-in for the WeChat channel module (outside code): sends the cashier's requests through the WeChat
 * open SDK; WeChat's answer reaches the callback through ThirdPayReceiver. A request the SDK can't send
 * (WeChat absent) is answered at once with ERR_SENT_FAILED. */
package com.didi.payment.thirdpay.channel.wx;

import android.content.Context;

import com.didi.payment.thirdpay.openapi.IWXPayApi;
import com.didi.payment.thirdpay.openapi.IWXPayCallback;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayImpl implements IWXPayApi {
    private final Context context;
    private IWXAPI api;

    public WXPayImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void registerApp(String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    @Override
    public void unregisterApp() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    @Override
    public boolean isWXInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    @Override
    public boolean isWXPaySupported() {
        return isWXInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    @Override
    public boolean isSupportPay() {
        return isWXPaySupported();
    }

    @Override
    public boolean isSupportContinuePay() {
        return isWXInstalled() && api.getWXAppSupportAPI() >= Build.OPEN_BUSINESS_VIEW_SDK_INT;
    }

    @Override
    public void setPayCallback(IWXPayCallback callback) {
        WXPayCallbackSingleton.getInstance().setCallback(callback);
    }

    @Override
    public void pay(HashMap<String, Object> params) {
        PayReq req = new PayReq();
        req.appId = str(params.get("appid"));
        req.partnerId = str(params.get("partnerid"));
        req.prepayId = str(params.get("prepayid"));
        req.nonceStr = str(params.get("noncestr"));
        req.timeStamp = str(params.get("timestamp"));
        req.packageValue = str(params.get("package"));
        req.sign = str(params.get("sign"));
        send(req);
    }

    @Override
    public void sign(String signId) {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = "wxpayContract";
        req.query = "pre_entrustweb_id=" + signId;
        send(req);
    }

    @Override
    public void launchMiniProgram(String userName, int miniProgramType, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.miniprogramType = miniProgramType;
        req.path = path;
        send(req);
    }

    @Override
    public void openBusinessView(String businessType, String query) {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = businessType;
        req.query = query;
        send(req);
    }

    @Override
    public void release() {
        WXPayCallbackSingleton.getInstance().setCallback(null);
    }

    private void send(BaseReq req) {
        if (api != null && api.sendReq(req)) {
            return;
        }
        IWXPayCallback callback = WXPayCallbackSingleton.getInstance().getCallback();
        if (callback != null) {
            WXPayResult result = new WXPayResult();
            result.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            result.errStr = "WeChat request not sent";
            callback.onPayResult(result);
        }
    }

    private static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
