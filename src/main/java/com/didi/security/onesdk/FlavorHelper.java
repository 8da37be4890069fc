/*
 * Routes a request to the detection flow that matches its business type, and holds fixed settings
 * for this build. startBizFlow checks bizType against five known types in turn. The first four
 * wrap a type-specific strategy in a OneSdkBusiness and start detection. EID instead hands a
 * converted parameter object to PackEidEntrance and ends the session through OneSdkManager when
 * that reports back. The other methods return constants or do nothing.
 */
package com.didi.security.onesdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.business.OneSdkBusiness;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diaudio.DiAudioBusinessStrategy;
import com.didi.security.diface.bioassay.DiFaceBusinessStrategy;
import com.didichuxing.security.carface.CarfaceBusinessStrategy;
import com.didichuxing.security.ocr.OcrBusinessStrategy;
import com.didichuxing.security.packeid.PackEidEntrance;
import com.didichuxing.security.packeid.PackEidParam;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * One Sdk 安全组件的Flavor辅助方法
 */
public class FlavorHelper {

    /** OneSDK取证上报接口URL */
    public static String getReportSdkSecretUrl() {
        return "https://security.gateway.example/sec/risk-gateway/common/risk_intelligent_point_reportSdkSecret";
    }

    /** OneSdk 业务流程 */
    public static void startBizFlow(@NonNull Context context, @NonNull OneSdkParam oneSdkParam) {
        // The branches are tested in order, and a bizType that matches none of them falls through
        // with no flow started and no exit call.
        if (BIZ_TYPE.TYPE_OCR.equals(oneSdkParam.bizType)) {
            new OneSdkBusiness<>(context, oneSdkParam, new OcrBusinessStrategy(oneSdkParam)).startDetection();
        } else if (BIZ_TYPE.TYPE_FACE.equals(oneSdkParam.bizType)) {
            // Face, audio and car-face replace any cardArray the caller supplied with a new list
            // holding exactly one card name, so earlier entries are discarded.
            oneSdkParam.cardArray = new LinkedList<>();
            oneSdkParam.cardArray.add("DIFACE");
            new OneSdkBusiness<>(context, oneSdkParam, new DiFaceBusinessStrategy(oneSdkParam)).startDetection();
        } else if (BIZ_TYPE.TYPE_AUDIO.equals(oneSdkParam.bizType)) {
            oneSdkParam.cardArray = new LinkedList<>();
            oneSdkParam.cardArray.add("DIAUDIO");
            new OneSdkBusiness<>(context, oneSdkParam, new DiAudioBusinessStrategy(oneSdkParam)).startDetection();
        } else if (BIZ_TYPE.TYPE_CAR_FACE.equals(oneSdkParam.bizType)) {
            oneSdkParam.cardArray = new LinkedList<>();
            oneSdkParam.cardArray.add("CARFACE");
            new OneSdkBusiness<>(context, oneSdkParam, new CarfaceBusinessStrategy(oneSdkParam)).startDetection();
        } else if (BIZ_TYPE.TYPE_EID.equals(oneSdkParam.bizType)) {
            // Any Throwable while building the parameters or starting EID, such as a class missing
            // from this build, is reported as an unsupported business through OneSdkManager.exit.
            try {
                PackEidParam packEidParam = new PackEidParam();
                packEidParam.bizCode = oneSdkParam.bizCode;
                packEidParam.oneId = oneSdkParam.oneId;
                packEidParam.token = oneSdkParam.token;
                packEidParam.style = oneSdkParam.style;
                packEidParam.type = "EID_S1";
                // Zero is treated as unset, so PackEidParam keeps its own secBizCode unless the
                // caller gave a nonzero one.
                if (oneSdkParam.secBizCode != 0) {
                    packEidParam.secBizCode = oneSdkParam.secBizCode;
                }

                PackEidEntrance.start(packEidParam, new PackEidEntrance.PackEidCallback() {
                    @Override
                    public void onResult(OneSdkError error, JSONObject jsonObject) {
                        // The EID result and its JSON payload leave through the interceptor exit
                        // path rather than plain exit.
                        OneSdkManager.exitWithInterceptor(error, jsonObject);
                    }
                });

            } catch (Throwable e) {
                OneSdkManager.exit(OneSdkError.NOT_SUPPORTED_BIZ);
            }
        }
    }

    /**
     * One Sdk Flavor自行处理
     * */
    public static void preInit(Context context, OneSdkParam oneSdkParam) {
    }

    /** 是否为测试环境 */
    public static boolean isTestEnvironment() {
        return false;
    }

    /** 设置门神sdk相关信息 */
    public static void setDoorGodFunction(@NonNull IDoorGodClientAppFunction function) {
        try {
            // Failures from the OCR strategy, including its class being unavailable, are printed
            // and swallowed, so the caller never sees them.
            OcrBusinessStrategy.setAppFunction(function);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 是否启用oneSdk */
    public static boolean isOneSdkEnabled() {
        return true;
    }

    public static void authenticateBiometric(
            Context context,
            OneSdkParam param,
            CheckBiometricAuthenticateCallback callback
    ) {
        // do nothing
    }
}
