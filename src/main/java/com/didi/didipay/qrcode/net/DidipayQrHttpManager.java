/*
 * A singleton front end for the QR-pay HTTP calls. init builds two RPC service proxies from one
 * shared factory: one on the user-center base URL and one on the pay-API base URL. Each public
 * method packs its arguments into a parameter map and fires the matching call. createCallback
 * parses each JSON reply into the response class the caller names, then routes it to onSuccess2 or
 * onFailure according to isSuccess. init must run before any request method, because the services
 * and the context used for error text are set only there.
 */
package com.didi.didipay.qrcode.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.R;
import com.didi.didipay.pay.util.SystemUtil;
import com.didi.didipay.qrcode.DidipayQrCodeParam;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didi.didipay.qrcode.net.response.DidipayQrBaseResponse;
import com.didi.didipay.qrcode.net.response.DidipayQrBaseResponse1;
import com.didi.didipay.qrcode.net.response.DidipayQrCardQueryInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrCodeInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrPayCheckInfo;
import com.didi.didipay.qrcode.net.response.DidipayQrQrPayStatusInfo;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayQrHttpManager {

    private static final String USER_CENTER_API_URL = "https://payment.example/usercenter/app/user/api";
    private static final String PAY_API_URL = "https://pay.example/pay-api";

    private static RpcServiceFactory mFactory;
    /**
     * Static, so all callers share them; both are null until init runs.
     */
    private static IDidipayQrHttpService httpService;
    private static IDidipayQrHttpService2 queryService;
    /**
     * Needed for the IMEI lookup in showCode and for the network-error string shown on transport
     * failure.
     */
    private Context mContext;

    /**
     * The holder class creates the instance the first time this is called.
     */
    public static DidipayQrHttpManager getInstance() {
        return SingleHolder.instance;
    }

    public void init(Context context){
        mContext = context;
        // Calling init again replaces the factory and both services with new ones.
        mFactory = new RpcServiceFactory(context);
        httpService = mFactory.newRpcService(IDidipayQrHttpService.class, USER_CENTER_API_URL);
        queryService = mFactory.newRpcService(IDidipayQrHttpService2.class, PAY_API_URL);
    }

    /* DidipayQrPayCheckInfo */
    public void checkNeedCreateQrPay(String token, QrPayCallBack callBack){
        HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
        // The token is sent under the scene_id key.
        paramsHashMap.put("scene_id", token);
        httpService.checkNeedCreateQrPay(paramsHashMap, createCallback(callBack,DidipayQrPayCheckInfo.class));
    }

    /* DidipayQrCardQueryInfo */
    public void queryCards(int usageScene, String bizType, QrPayCallBack callBack){
        HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
        paramsHashMap.put("usage_scene", usageScene);
        paramsHashMap.put("biz_type", bizType);
        httpService.queryCards(paramsHashMap, createCallback(callBack,DidipayQrCardQueryInfo.class));
    }

    /* DidipayQrCodeInfo */
    public void showCode(String qrCode, QrPayCallBack callBack){
        HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
        paramsHashMap.put("scene_id", qrCode);
        try {
            JSONObject params = new JSONObject();
            DidipayQrCodeParam param = DidipayQrSDK.getQrCodeParam();
            // Phone is added only when a parameter object exists and its phone is non-empty;
            // otherwise rc_ext carries just the IMEI.
            if (param != null && !TextUtils.isEmpty(param.phone)) {
                params.put("phone", param.phone);
            }
            params.put("imei", SystemUtil.getIMEI(mContext));
            paramsHashMap.put("rc_ext", params);
        } catch (JSONException e) {
            // If building rc_ext throws, the request still goes out, without the rc_ext key.
            e.printStackTrace();
        }
        httpService.showCode(paramsHashMap, createCallback(callBack,DidipayQrCodeInfo.class));
    }

    /* DidipayQrQrPayStatusInfo */
    public void queryPayStatus(String ticket, String transId, QrPayCallBack callBack){
        HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
        paramsHashMap.put("qr_no", ticket);
        // A null or empty transId leaves pwd_token out of the map entirely.
        if (!TextUtils.isEmpty(transId)) {
            paramsHashMap.put("pwd_token", transId);
        }
        // This is the only call routed to the pay-API service; the rest go to the user-center
        // service.
        queryService.queryPayStatus(paramsHashMap, createCallback(callBack,DidipayQrQrPayStatusInfo.class));
    }

    /* DidipayQrBaseResponse1 */
    public void changeDefaultBankcard(String cardId, QrPayCallBack callBack){
        HashMap<String,Object> paramsHashMap = new HashMap<String,Object>();
        paramsHashMap.put("card_id", cardId);
        httpService.changeDefaultBankcard(paramsHashMap, createCallback(callBack,DidipayQrBaseResponse1.class));
    }


    /**
     * onFailure receives either the server's own error code and message, or -1 with a localized
     * network-error text.
     */
    public interface QrPayCallBack {
        void onFailure(int errno, String errmsg);
        <T extends DidipayQrBaseResponse> void onSuccess2(T result);
    }

    /**
     * clazz selects the type Gson parses into, for example DidipayQrCardQueryInfo for queryCards.
     * It must be a DidipayQrBaseResponse subclass, because the result is read through isSuccess
     * and the error getters. A null callback turns both paths into no-ops.
     */
    private <T extends DidipayQrBaseResponse> RpcService.Callback<JSONObject> createCallback(final QrPayCallBack callback, final Class clazz) {
        return new RpcService.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(callback != null){
                    Gson gson = new Gson();
                    T res = (T) gson.fromJson(result.toString(), clazz);
                    // A transport success can still be a server failure: a DidipayQrBaseResponse1
                    // with errno 5 goes to onFailure(5, errmsg).
                    if(res.isSuccess()) {
                        callback.onSuccess2(res);
                    } else {
                        callback.onFailure(res.getErrorCode(), res.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if(callback != null){
                    // The IOException itself is dropped; the caller sees only -1 and the generic
                    // text.
                    callback.onFailure(-1, mContext.getResources().getString(R.string.didipay_net_error));

                }
            }
        };
    }

    private static class SingleHolder {
        static DidipayQrHttpManager instance = new DidipayQrHttpManager();
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private DidipayQrHttpManager(){

    }

}
