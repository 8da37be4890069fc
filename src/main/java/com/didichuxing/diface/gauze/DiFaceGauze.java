/*
 * Starts mask-detection face verification and passes one integer result code back to a static
 * callback. startFaceVerify either sends the request to AccessSecurity and translates its
 * CollectResult codes into this module's codes, or falls back to initSdk. initSdk copies config
 * values into static fields and validates the config. The callback and settings are process-wide
 * static state, so a later run overwrites an earlier one. The report methods clear the callback
 * after using it, so each stored callback gets at most one result through them.
 */
package com.didichuxing.diface.gauze;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.sdk.util.SystemUtil;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.diface.DiFace;

import org.json.JSONObject;

/**
 * 掩模识别功能门面
 */
public final class DiFaceGauze {

    /**
     * Holds the receiver of the next result. initSdk and startFaceVerify set it, and the report
     * methods set it back to null.
     */
    public static IDiFaceGauzeCallback callback;

    /**
     * These settings are copied from the config on each initSdk call and read back through the
     * getters, and they keep their last values between runs.
     */
    public static boolean debug;
    public static String debugEnv;
    public static String host;
    public static int style;

    public static void init(DiFaceGauzeConfig config, IDiFaceGauzeCallback callback) {
        DiFaceGauze.initSdk(config, callback);
    }

    public static String getDebugEnv() {
        return debugEnv;
    }

    public static String getHost() {
        return host;
    }

    public static int getStyle() {
        return style;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The intranet test gateway is used in debug mode. */
    public static boolean isIntranetEnv() {
        return debug;
    }

    /**
     * Delivers the code only once. After the first call the callback is null, so further reports
     * are dropped until a new callback is stored; reportSdkResult behaves the same way.
     */
    public static void reportResult(int code) {
        if (callback != null) {
            callback.onResult(code);
            callback = null;
        }
    }

    public static void reportSdkResult(int code) {
        if (callback != null) {
            callback.onResult(code);
            callback = null;
        }
    }

    public static void initSdk(@NonNull DiFaceGauzeConfig config, @NonNull IDiFaceGauzeCallback callback) {
        AppContextHolder.init(config.getContext());
        DiFaceGauze.debug = config.isDebug();
        DiFaceGauze.debugEnv = config.getDebugEnv();
        DiFaceGauze.host = config.getHost();
        DiFaceGauze.style = config.getStyle();

        SystemUtil.init(config.getContext());

        // The callback is stored before the null check, so passing null also clears any callback
        // still pending.
        DiFaceGauze.callback = callback;
        if (callback == null) {
            return;
        }
        // 先校验config
        if (!config.validate()) {
            // A failed validation reports 101 by calling the callback directly, so the callback
            // stays stored instead of being cleared as reportResult would do.
            callback.onResult(101);
        }
    }

    public static final void startFaceVerify(@NonNull DiFaceGauzeConfig config, @NonNull IDiFaceGauzeCallback callback) {
        if (DiFace.isOneSdkEnabled("2")) {
            // Replaces any callback an earlier run left pending, so this run's result reaches
            // this caller.
            DiFaceGauze.callback = callback;
            // bizCode goes through Integer.parseInt, so a null or non-numeric value throws
            // NumberFormatException before detection starts. An empty or null camera-permission
            // text falls back to the built-in default.
            AccessSecurity.startDetection(new OneSdkParam.ParamBuilder()
                            .bizCode(Integer.parseInt(config.getBizCode()))
                            .cameraPermissionInstructions(TextUtils.isEmpty(config.getCameraPermissionInstructions()) ? "用于人脸识别，确认用户身份" : config.getCameraPermissionInstructions())
                            .oneId(config.getSessionId())
                            .token(config.getToken())
                            .bizType(BIZ_TYPE.TYPE_MASK)
                            .host(config.getHost())
                            .style(config.getStyle())
                            .build(),
                    new OneSdkCallback() {
                        @Override
                        public void onResult(CollectResult collectResult) {
                            JSONObject jsonObject = new JSONObject();
                            // Any exception thrown while building the JSON or reporting is printed
                            // and swallowed, and the callback is left pending.
                            try {
                                jsonObject.put("code", collectResult.code);
                                jsonObject.put("message", collectResult.message);
                                jsonObject.put("result", collectResult.result);
                                // Code 100000 reports the status field of the result, or nothing
                                // if the result is null. 700001 gives 102, 700002 gives 110,
                                // 700003 gives 101, 700004 or 700005 gives 112, and any other code
                                // gives 3. For example, code 700005 ends in reportSdkResult(112).
                                int resultCode = collectResult.code;
                                if (resultCode == 100000) {
                                    JSONObject resultJson = collectResult.result;
                                    if (resultJson != null) {
                                        DiFaceGauze.reportSdkResult(resultJson.optInt("status"));
                                    }
                                } else if (resultCode == 700001) {
                                    DiFaceGauze.reportSdkResult(102);
                                } else if (resultCode == 700002) {
                                    DiFaceGauze.reportSdkResult(110);
                                } else if (resultCode == 700003) {
                                    DiFaceGauze.reportSdkResult(101);
                                } else if (resultCode == 700004 || resultCode == 700005) {
                                    DiFaceGauze.reportSdkResult(112);
                                } else if (resultCode == 800000) {
                                    // Code 800000 reports nothing here. It reruns init with the
                                    // same config and callback, which stores the callback again
                                    // and reports 101 only if validation fails.
                                    DiFaceGauze.init(config, callback);
                                } else {
                                    DiFaceGauze.reportSdkResult(3);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        } else {
            // When the check on "2" fails, only initSdk runs: it stores the settings and the
            // callback, and reports 101 if validation fails.
            DiFaceGauze.initSdk(config, callback);
        }
    }
}
