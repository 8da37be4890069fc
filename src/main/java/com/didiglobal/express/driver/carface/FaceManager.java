/*
 * Starts face recognition through the DiFace library and reduces its result to four simple codes.
 * init hands the app context and debug flag to DiFace; detectFace copies session fields from a
 * FaceModel into a DiFaceParam, adds optional fields as a JSON string, then returns the mapped
 * code and the library's message through FaceCallback and traces the raw code.
 */
package com.didiglobal.express.driver.carface;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceManager {

    /**
     * Codes passed to FaceCallback.onResult.
     */
    public static final int RESULT_CODE_CANCEL = 0;

    public static final int RESULT_CODE_SUCCESS = 1;

    public static final int RESULT_CODE_FAILURE = 2;

    public static final int RESULT_CODE_USER_TOKEN_INVALID = 3;

    public interface FaceCallback {

        void onResult(int code, String msg);
    }

    public static void init(Context context, boolean debug) {
        DiFaceConfig config = new DiFaceConfig.Builder()
                .appContext(context)
                .debug(debug)
                .build();
        DiFace.initialize(config);
    }

    /**
     * Returns at once; the result arrives later in the library's callback.
     */
    public static void detectFace(FaceModel model, FaceCallback callback) {
        DiFaceParam param = new DiFaceParam();
        // 身份服务业务线id
        param.setBizCode(model.bizCode);
        param.setSessionId(model.sessionId);
        param.setToken(model.token);
        param.setHost(Env.getSecurityUrl());

        // With no data object no JSON is set, and empty fields inside it are left out rather than
        // written as empty strings.
        if (model.data != null) {
            JSONObject jsonObject = new JSONObject();
            putIfNotEmpty(jsonObject, "a3", model.data.a3);
            putIfNotEmpty(jsonObject, "lat", model.data.lat);
            putIfNotEmpty(jsonObject, "lng", model.data.lng);
            putIfNotEmpty(jsonObject, "imei", model.data.imei);
            param.setData(jsonObject.toString());
        }

        DiFace.startFaceRecognition(param, new DiFace.IDiFaceCallback() {

            @Override
            public void onResult(DiFaceResult diFaceResult) {
                DiFaceResult.ResultCode resultCode = diFaceResult.resultCode;

                int resultCodeInner;
                // Any unified code below 100 is success, e.g. 50 maps to 1; 102 maps to cancel
                // (0), 109 to token invalid (3), and anything else such as 200 to failure (2).
                int uniCode = diFaceResult.toUniCode();
                if (uniCode < 100) {
                    resultCodeInner = RESULT_CODE_SUCCESS;
                } else if (uniCode == 102) {
                    resultCodeInner = RESULT_CODE_CANCEL;
                } else if (uniCode == 109){
                    resultCodeInner = RESULT_CODE_USER_TOKEN_INVALID;
                } else {
                    resultCodeInner = RESULT_CODE_FAILURE;
                }

                if (callback != null) {
                    callback.onResult(resultCodeInner, resultCode.resultMessage);
                }

                // Tracing gets the library's raw result code, not the mapped one, and runs even
                // when callback is null.
                TraceHelper.trackFaceDetect(resultCode.resultCode, resultCode.resultMessage);
            }

        });
    }

    public static void putIfNotEmpty(JSONObject jsonObject, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // A put that throws is printed and that key is skipped, so the rest of the JSON is still
        // built.
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
