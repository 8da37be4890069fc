/*
 * Exposes face verification to script as the FaceDetect component. The JSON parameter text is
 * parsed into a FaceModel with Gson and passed to FaceManager.verify. The verify result goes back
 * to the callback as a JSON string with "code" and "msg" fields.
 */
package com.didi.daijia.hummer.component;

import android.text.TextUtils;

import com.didi.daijia.face.FaceManager;
import com.didi.daijia.face.FaceModel;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

@Component("FaceDetect")
public class HMFaceDetect {

    @JsMethod("faceDetect")
    public static void faceDetect(String param, final JSCallback callback) {
        // An empty or null parameter returns before verifying, so the script's callback never
        // fires.
        if (TextUtils.isEmpty(param)) {
            return;
        }

        FaceModel model = new Gson().fromJson(param, FaceModel.class);
        // The second value given to the lambda, srcImg, is reported under "msg". If put fails, the
        // stack trace is printed and the partly filled object is still sent.
        FaceManager.verify(model, (code, srcImg) -> {
            JSONObject result = new JSONObject();
            try {
                result.put("code", code);
                result.put("msg", srcImg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.F(result.toString());
            }
        });
    }
}
