/*
 * Turns WeChat and QQ SDK responses into the module's own result objects and hands each one to the
 * callback held by the matching singleton. Each method does nothing when no callback is
 * registered. Otherwise it builds exactly one result and calls onPayResult once. The result is
 * filled from the response, or from the sentinel code -9999999 when the response is null. The
 * WeChat pay path also handles a mini-program launch response, which reports success through its
 * extMsg JSON rather than through errCode.
 */
package com.didi.payment.thirdpay.openapi;

import com.didi.payment.thirdpay.channel.qq.QQPayCallbackSingleton;
import com.didi.payment.thirdpay.channel.qq.QQPayResult;
import com.didi.payment.thirdpay.channel.wx.WXPayCallbackSingleton;
import com.didi.payment.thirdpay.channel.wx.WXPayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信、QQ支付结果接收器
 */
@Deprecated
public class ThirdPayReceiver {
    public static void onWxPayResponse(BaseResp resp) {
        if (WXPayCallbackSingleton.getInstance().getCallback() != null) {
            WXPayResult result = new WXPayResult();
            if (resp != null) {
                // 19: launch mini program response
                if (resp.getType() == 19) {
                    // The cast depends on the type check above. Any other response type goes to
                    // the else branch and is never cast.
                    WXLaunchMiniProgram.Resp launchResp = (WXLaunchMiniProgram.Resp) resp;
                    String extMsg = launchResp.extMsg;
                    boolean isOK = false;
                    try {
                        // If extMsg is not a JSON object or has no "source" key, JSONException is
                        // caught and isOK stays false, so the SDK's own errCode and errStr pass
                        // through unchanged.
                        JSONObject jsonObject = new JSONObject(extMsg);
                        String source = jsonObject.getString("source");
                        if ("DiDiPayAuth".equals(source)) {
                            isOK = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success is forced only on an exact match. For example, extMsg
                    // {"source":"DiDiPayAuth"} yields errCode 0 and an empty errStr whatever
                    // resp.errCode held.
                    if (isOK) {
                        result.errCode = 0;
                        result.errStr = "";
                    } else {
                        result.errCode = resp.errCode;
                        result.errStr = resp.errStr;
                    }
                } else {
                    result.errCode = resp.errCode;
                    result.errStr = resp.errStr;
                    // transaction and openId are copied only for responses that are not
                    // mini-program launches; the branch above leaves them unset.
                    result.transaction = resp.transaction;
                    result.openId = resp.openId;
                }
            } else {
                // -9999999 marks a missing response. This method sets errStr to "resp == null",
                // while the other two methods leave it empty.
                result.errCode = -9999999;
                result.errStr = "resp == null";
            }

            WXPayCallbackSingleton.getInstance().getCallback().onPayResult(result);
        }
    }

    /**
     * Copies only the code and message, with no type check, so mini-program responses get no
     * special handling here.
     */
    public static void onWxSimpleResponse(BaseResp resp) {
        if (WXPayCallbackSingleton.getInstance().getCallback() != null) {
            WXPayResult result = new WXPayResult();
            if (resp != null) {
                result.errCode = resp.errCode;
                result.errStr = resp.errStr;
            } else {
                result.errCode = -9999999;
                result.errStr = "";
            }

            WXPayCallbackSingleton.getInstance().getCallback().onPayResult(result);
        }
    }

    public static void onQqPayResponse(BaseResponse baseResp) {
        if (QQPayCallbackSingleton.getInstance().getCallback() != null) {
            QQPayResult result = new QQPayResult();
            if (baseResp != null) {
                // QQ's retCode and retMsg are mapped onto the same errCode and errStr fields that
                // the WeChat results use.
                result.errCode = baseResp.retCode;
                result.errStr = baseResp.retMsg;
            } else {
                result.errCode = -9999999;
                result.errStr = "";
            }

            QQPayCallbackSingleton.getInstance().getCallback().onPayResult(result);
        }
    }
}
