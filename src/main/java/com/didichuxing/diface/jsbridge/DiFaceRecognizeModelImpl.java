/*
 * Serves H5 page requests for face and mask recognition and returns native results to the page's
 * CallbackFunction as JSON. faceRecognize builds a DiFaceParam from the page JSON, fills empty
 * fields from a native map, initializes DiFace and starts recognition. maskRecognize builds a
 * DiFaceGauzeConfig and hands it to DiFaceGauze.startFaceVerify. Both use the Context given at
 * construction.
 */
package com.didichuxing.diface.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.gauze.DiFaceGauze;
import com.didichuxing.diface.gauze.DiFaceGauzeConfig;
import com.didichuxing.diface.gauze.IDiFaceGauzeCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5Page调用实现类
 */
public class DiFaceRecognizeModelImpl {

    /**
     * Used as the app context for DiFaceConfig and for building the gauze config.
     */
    public final Context context;

    public DiFaceRecognizeModelImpl(Context context) {
        this.context = context;
    }

    /**
     * Page values take priority, and the native map only fills fields that come out empty. The
     * callback must be non-null, since its result is passed to it directly.
     */
    public void faceRecognize(JSONObject h5Params, final Map<String, String> nativeParams, final CallbackFunction callback) {
        new StringBuilder().append("h5faceRecognize, h5Params===").append(h5Params).append(", nativeParams=").append(nativeParams);

        // 构建DiFaceParam
        DiFaceParam param = new DiFaceParam();
        // 业务码
        param.setBizCode(h5Params.optInt("bizCode"));
        param.setToken(h5Params.optString("token"));
        param.setSessionId(h5Params.optString("sessionId"));
        // 用户相关信息
        param.setUserInfo(h5Params.optString("userInfo"));
        param.setA3(h5Params.optString("a3"));
        // 经纬度
        param.setLat(h5Params.optString("lat"));
        param.setLng(h5Params.optString("lng"));
        // 其他扩展参数
        param.setData(h5Params.optString("data"));
        // 主题色
        param.setStyle(h5Params.optInt("colorStyle", 0));
        // 引导提示文案
        param.setGuideNotes(h5Params.optString("guideHintText"), h5Params.optString("subGuideHintText"));
        // An empty host here lets the native map supply one below.
        param.setHost(h5Params.optString("host", ""));
        // 相机使用申请文案
        param.setCameraPermissionInstructions(h5Params.optString("cameraPermissionInstructions"));

        // H5未传的参数用native参数补齐
        if (nativeParams != null && !nativeParams.isEmpty()) {
            if (TextUtils.isEmpty(param.getToken())) {
                param.setToken(nativeParams.get("token"));
            }
            if (TextUtils.isEmpty(param.getSessionId())) {
                param.setSessionId(nativeParams.get("sessionId"));
            }
            if (TextUtils.isEmpty(param.getUserInfo())) {
                param.setUserInfo(nativeParams.get("userInfo"));
            }
            if (TextUtils.isEmpty(param.getA3())) {
                param.setA3(nativeParams.get("a3"));
            }
            if (TextUtils.isEmpty(param.getLat())) {
                param.setLat(nativeParams.get("lat"));
            }
            if (TextUtils.isEmpty(param.getLng())) {
                param.setLng(nativeParams.get("lng"));
            }
            if (TextUtils.isEmpty(param.getData())) {
                param.setData(nativeParams.get("data"));
            }
            if (TextUtils.isEmpty(param.getNote1())) {
                param.setNote1(nativeParams.get("guideHintText"));
            }
            if (TextUtils.isEmpty(param.getNote2())) {
                param.setNote2(nativeParams.get("subGuideHintText"));
            }
            if (TextUtils.isEmpty(param.getHost())) {
                param.setHost(nativeParams.get("host"));
            }
        }

        // 构建DiFaceConfig
        DiFaceConfig diFaceConfig = new DiFaceConfig.Builder()
                .appContext(context)
                // 是否为debug模式
                .debug(h5Params.optBoolean("debug"))
                // 域名环境
                .debugEnv(h5Params.optString("debugEnv"))
                // 创建配置
                .build();

        // DiFace is initialized on every call, just before recognition, with the debug flag and
        // environment from the page.
        DiFace.initialize(diFaceConfig);
        // 人脸识别
        DiFace.startFaceRecognition(param, new DiFace.IDiFaceCallback() {
            @Override
            public void onResult(DiFaceResult result) {
                JSONObject json = new JSONObject();
                // The page receives the session id, result code, sub code, message and the unified
                // code from toUniCode. A JSONException is logged, and the partly filled JSON is
                // still sent.
                try {
                    // sessionId
                    json.put("sessionId", result.getSessionId());
                    // resultCode
                    json.put("resultCode", result.resultCode.getCode());
                    // subCode
                    json.put("subCode", result.resultCode.subCode);
                    // msg
                    json.put("resultMessage", result.resultCode.getMessage());
                    // uniCode
                    json.put("faceResultCode", result.toUniCode());
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
                new StringBuilder().append("h5faceRecognize callback: ").append(json);
                callback.onCallBack(json);
            }
        });
    }

    /**
     * The session id is read once and captured so the callback can echo it, because the gauze
     * callback only receives an int code.
     */
    public void maskRecognize(JSONObject h5Params, final CallbackFunction callback) {
        final String sessionId = h5Params.optString("sessionId");
        // Missing fields get defaults: bizCode "0", which is parsed as a number when detection
        // starts; empty token, host and debugEnv; data "{}"; and style 0.
        DiFaceGauze.startFaceVerify(
                // 创建配置
                new DiFaceGauzeConfig.Builder(context)
                        .sessionId(sessionId)
                        // 业务码
                        .bizCode(h5Params.optString("bizCode", "0"))
                        .token(h5Params.optString("token", ""))
                        // 是否为debug模式，默认false
                        .debug(h5Params.optBoolean("debug", false))
                        // 域名环境
                        .debugEnv(h5Params.optString("debugEnv", ""))
                        .host(h5Params.optString("host", ""))
                        // 其余业务信息
                        .data(h5Params.optString("data", "{}"))
                        // 颜色
                        .style(h5Params.optInt("colorStyle", 0))
                        // 相机权限引导语
                        .cameraPermissionInstructions(h5Params.optString("cameraPermissionInstructions"))
                        // 构建
                        .build(),
                // 回调接口
                new IDiFaceGauzeCallback() {
                    @Override
                    public void onResult(int code) {
                        JSONObject json = new JSONObject();
                        // resultMessage is always empty, and faceResultCode carries the int code
                        // unchanged.
                        try {
                            // sessionId
                            json.put("sessionId", sessionId);
                            // msg
                            json.put("resultMessage", "");
                            // uniCode
                            json.put("faceResultCode", code);
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                        }
                        new StringBuilder().append("h5maskRecognize callback: ").append(json);
                        // Unlike in faceRecognize, a null callback here simply drops the result.
                        if (callback != null) {
                            callback.onCallBack(json);
                        }
                    }
                });
    }
}
