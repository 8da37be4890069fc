/*
 * Exposes two car face detection entry points to Hummer JavaScript under the component name
 * HMCarFaceDetect, each replying with one JSON string holding code and msg. register must run
 * first: it stores the context that carFaceDetect passes on and initializes GreatWall with it.
 * carFaceDetect parses its JSON argument into a CarFaceModel for CarFaceManager, while
 * newCarFaceDetect builds a OneSdkParam from a keeper id, biz code and the current login token and
 * calls AccessSecurity.
 */
package com.didiglobal.express.driver.carface;

import android.content.Context;
import android.text.TextUtils;

import com.didi.greatwall.business.GreatWall;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.security.onesdk.AccessSecurity;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.bean.CarFaceModel;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@Component("HMCarFaceDetect")
public class HMCarFace {

    private static Context mContext;

    @JsMethod("carFaceDetect")
    public static void carFaceDetect(String data, JSCallback callback) {
        // Empty input returns without calling back, so the JS side gets no reply.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Gson gson = new Gson();
        CarFaceModel model = gson.fromJson(data, CarFaceModel.class);
        // code and msg are copied unchanged into the reply; a failed put is printed and the reply
        // is still sent.
        CarFaceManager.startDetect(mContext, model,  (code, msg) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code);
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.call(json.toString());
            }
        });
    }

    @JsMethod("newCarFaceDetect")
    public static void newCarFaceDetect(String keeperId, int bizCode, JSCallback callback) {
        // As above, an empty keeperId ends the call with no callback.
        if (TextUtils.isEmpty(keeperId)) {
            return;
        }
        OneSdkParam param = new OneSdkParam.ParamBuilder()
                .oneId(keeperId)
                .bizCode(bizCode)
                .token(OneLoginFacade.getStore().getToken())
                .bizType(BIZ_TYPE.TYPE_CAR_FACE)
                .host(Env.getSecurityUrl())
                .debug(false)
                .build();
        AccessSecurity.startDetection(param, (CollectResult collectResult) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("code", collectResult.code);
                json.put("msg", collectResult.message);
                // The nested result is sent as a string inside the reply, not as a nested object,
                // so the JS side has to parse it again.
                JSONObject result = collectResult.result;
                if (result != null) {
                    json.put("result", result.toString());
                }
            } catch (JSONException e) {
                LogService.getInstance().error("[startCollect] " + e);
            }
            if (callback != null) {
                callback.call(json.toString());
            }
        });
    }

    public static void register(Context context) {
        mContext = context;
        GreatWall.getInstance().init(context);
    }
}
