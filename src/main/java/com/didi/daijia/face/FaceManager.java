/*
 * Wraps the DiFace SDK: init configures it with an app context and debug flag, and verify turns a
 * FaceModel into a DiFaceParam, starts recognition and maps the SDK's numeric result onto three
 * local codes for a FaceCallback. The optional extra data is sent as a JSON string holding only
 * the non-empty fields.
 */
package com.didi.daijia.face;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceManager {

    public static final int RESULT_SUCCESS = 0; // 成功
    public static final int RESULT_FAILED = 1; // 失败
    public static final int RESULT_OTHER = 2; // 其他

    public interface FaceCallback {
        void onResult(int resultCode, String resultMsg);
    }

    /**
     * 初始化活体检测
     */
    public static void init(Context context, boolean isDebug) {
        // 初始化
        DiFace.initialize(new DiFaceConfig.Builder()
                .appContext(context)
                .debug(isDebug)
                .build());
    }

    /**
     * 启动活体检测，结果通过{@link FaceCallback}回调
     */
    public static void verify(FaceModel faceModel, final FaceCallback faceCallback) {
        final DiFaceParam serviceParam = new DiFaceParam();
        serviceParam.setBizCode(faceModel.bizCode);
        serviceParam.setSessionId(faceModel.sessionId);
        serviceParam.setToken(faceModel.token);
        // With no extra data the param's data is left unset; extra data whose fields are all empty
        // still sets it, to an empty JSON object.
        if (faceModel.data != null) {
            JSONObject dataObject = new JSONObject();
            putIfNotEmpty(dataObject, "a3", faceModel.data.a3);
            putIfNotEmpty(dataObject, "lat", faceModel.data.lat);
            putIfNotEmpty(dataObject, "lng", faceModel.data.lng);
            putIfNotEmpty(dataObject, "imei", faceModel.data.imei);
            serviceParam.setData(dataObject.toString());
        }

        // 启动活体检测
        DiFace.startFaceRecognition(serviceParam, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult diFaceResult) {
                int resultCode;
                // Below 100 counts as failure, exactly 102 as success, and anything else (100,
                // 101, 103 and up) as other; for example 101 yields RESULT_OTHER.
                if (diFaceResult.toUniCode() < 100) {
                    resultCode = RESULT_FAILED;
                } else if (diFaceResult.toUniCode() == 102) {
                    resultCode = RESULT_SUCCESS;
                } else {
                    resultCode = RESULT_OTHER;
                }
                // A null callback is allowed; the result is then dropped.
                if (faceCallback != null) {

                    faceCallback.onResult(resultCode,diFaceResult.resultCode.resultMessage);
                }

            }
        });

    }

    /**
     * Skips a null or empty key or value, so absent fields never appear in the JSON; a put failure
     * is printed and that field is left out.
     */
    private static void putIfNotEmpty(JSONObject jsonObject, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
