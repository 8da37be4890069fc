/*
 * Starts a vehicle face check through GreatWall: startDetect packs the model's token and greatId
 * plus a test-environment flag into a JSON object, wraps it in GreatWallParams and passes it to
 * GreatWall.getInstance().requestParams. The result code comes back asynchronously through a
 * GreatWallCallback and is forwarded to the caller's FaceCallback. HMCarFace.register initializes
 * GreatWall and stores the context that reaches this method.
 */
package com.didiglobal.express.driver.carface;

import android.content.Context;

import com.didi.greatwall.business.GreatWall;
import com.didi.greatwall.business.GreatWallCallback;
import com.didi.greatwall.frame.manager.GreatWallParams;
import com.didiglobal.express.driver.bean.CarFaceModel;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;

import org.json.JSONException;
import org.json.JSONObject;

public class CarFaceManager {

    /**
     * Receives the GreatWall result code, and msg is always the empty string that startDetect
     * passes.
     */
    public interface FaceCallback {
        void onResult(int code, String msg);
    }

    public static void startDetect(Context context, CarFaceModel model, FaceCallback faceCallback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", model.token);
            jsonObject.put("greatId", model.greatId);
            // 是否为测试环境
            jsonObject.put("debug", Env.isTestEnv());
            GreatWallParams params = new GreatWallParams.Builder(context)
                    .setParams(jsonObject)
                    .build();
            GreatWall.getInstance().requestParams(params, new GreatWallCallback() {
                @Override
                public void onResult(int resultCode, JSONObject jsonObject) {
                    // A null faceCallback is allowed and the result is then dropped, and the JSON
                    // object GreatWall returns is never read here.
                    if (faceCallback != null) {
                        faceCallback.onResult(resultCode, "");
                    }
                }
            });
        } catch (JSONException e) {
            // Only the put calls can throw, so on failure nothing is requested and the callback is
            // never invoked.
            LogService.getInstance().errorWithTagAndThrowable("CarFaceManager", "Fail to parse the json", e);
        }
    }
}
