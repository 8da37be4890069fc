/*
 * Exposes payment and card signing to Hummer script as the HMX19Pay component, whose static
 * methods are called by their JsMethod names. Each method first runs init on the shared
 * DidiPayManager, then builds SDK input from the bean passed in from script. The manager's integer
 * result is sent back to script as a JSON string through the JS callback. payWithParams copies an
 * order's fields into DDPSDKPayParams, while openSignCardPage assembles a JSONObject for the
 * sign-card page.
 */
package com.didiglobal.express.driver.didipay;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.bean.DDPayParams;
import com.didiglobal.express.driver.bean.DDSignCardParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Component("HMX19Pay")
public class HMX19Pay {
    private static final String TAG = "HMX19Pay";

    @JsMethod("payWithParams")
    public static void payWithParams(HummerContext context, DDPayParams params, JSCallback jsCallback) {
        // Runs before pay so the manager holds this page's context when DidipayTask starts; this
        // also re-registers the business parameters on every payment.
        DidiPayManager.getInstance().init(context.j());
        DDPSDKPayParams ddpsdkPayParams = new DDPSDKPayParams();
        // Every request from this method is marked online.
        ddpsdkPayParams.isOnline = true;
        ddpsdkPayParams.device_no = params.device_no;
        ddpsdkPayParams.merchant_id = params.merchant_id;
        ddpsdkPayParams.noncestr = params.noncestr;
        ddpsdkPayParams.out_trade_no = params.out_trade_no;
        ddpsdkPayParams.prepay_id = params.prepay_id;
        ddpsdkPayParams.sign = params.sign;
        ddpsdkPayParams.sign_type = params.sign_type;
        ddpsdkPayParams.timestamp = params.timestamp;
        ddpsdkPayParams.token = params.token;
        // A fresh map with five entries; the bean field channel_id is stored under the key
        // channelId, and null bean values are kept as null entries.
        ddpsdkPayParams.extInfo = new HashMap<>();
        ddpsdkPayParams.extInfo.put("channelId", params.channel_id);
        ddpsdkPayParams.extInfo.put("utmSource", params.utmSource);
        ddpsdkPayParams.extInfo.put("utmMedium", params.utmMedium);
        ddpsdkPayParams.extInfo.put("utmCampaign", params.utmCampaign);
        ddpsdkPayParams.extInfo.put("utmContent", params.utmContent);

        DidiPayManager.getInstance().pay(ddpsdkPayParams, new DidiPayManager.DidipayCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The result takes the form {"code":2,"msg":...}, matching the codes
                // DidiPayManager passes in.
                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                    result.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no JS callback, the payment still runs but its outcome is dropped.
                if(jsCallback != null) {
                    jsCallback.call(result.toString());
                }
            }
        });
    }

    @JsMethod("openSignCardPage")
    public static void openSignCardPage(HummerContext context, DDSignCardParams info, JSCallback jsCallback) {
        DidiPayManager.getInstance().init(context.j());
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips any null value, so missing bean fields are left out of the page request
            // instead of being sent as null.
            jsonObject.putOpt("scene",info.scene);
            // The token comes from the login store at call time, not from the bean.
            jsonObject.putOpt("token",OneLoginFacade.getStore().getToken());
            jsonObject.putOpt("pageType",PageType.SIGNCARD);
            jsonObject.putOpt("sign",info.sign);
            jsonObject.putOpt("merchant_id",info.merchant_id);
            jsonObject.putOpt("merchant_agreement_id",info.merchant_agreement_id);
            jsonObject.putOpt("notify_url",info.notify_url);
            jsonObject.putOpt("noncestr",info.noncestr);
            jsonObject.putOpt("timestamp",info.timestamp);
            jsonObject.putOpt("sign_type",info.sign_type);
            jsonObject.putOpt("pay_channel_range",info.pay_channel_range);
            jsonObject.putOpt("agreement_display_account",info.agreement_display_account);
            JSONObject extInfoJsonOBject = new JSONObject();
            // pay_channel_range is sent twice, at the top level and again inside extInfo.
            extInfoJsonOBject.putOpt("pay_channel_range",info.pay_channel_range);
            // info.extInfo must not be null, because a NullPointerException here is not caught by
            // the JSONException handler below.
            extInfoJsonOBject.putOpt("utmSource",info.extInfo.utmSource);
            extInfoJsonOBject.putOpt("utmMedium",info.extInfo.utmMedium);
            extInfoJsonOBject.putOpt("utmCampaign",info.extInfo.utmCampaign);
            extInfoJsonOBject.putOpt("utmContent",info.extInfo.utmContent);
            extInfoJsonOBject.putOpt("channelId",info.extInfo.channelId);
            jsonObject.putOpt("extInfo",extInfoJsonOBject);
            // Sign results arrive as 2 or 3 and reach script in the same JSON shape that
            // payWithParams uses.
            DidiPayManager.getInstance().openSignPage(jsonObject, new DidiPayManager.DidipayCallback() {
                @Override
                public void onResult(int code, String msg) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", code);
                        result.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(jsCallback != null) {
                        jsCallback.call(result.toString());
                    }
                }
            });
        } catch (JSONException e) {
            // If building the request throws, the page is not opened and the JS callback is never
            // called.
            e.toString();
        }
    }
}
