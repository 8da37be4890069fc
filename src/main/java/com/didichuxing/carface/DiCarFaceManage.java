/*
 * Coordinates one capture session. start stores the parameters and callback, initializes reporting
 * and the sensor delegate, records a start time and launches the permission screen. finish hands
 * the result to the stored callback once, clears the session state, reports the result code and
 * calls the sensor delegate again. Two static helpers read remote toggles, one for the starting
 * brightness and one for a detection switch.
 */
package com.didichuxing.carface;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.carface.act.PermissionActivity;
import com.didichuxing.carface.report.CfReportHelper;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;

/**
 * SDK流程管控
 */
public class DiCarFaceManage {

    private static final float DEFAULT_LIGHTNESS = 800f;

    public DiCarFaceParameters parameters;
    public DiCarFace.ICarFaceCallback callback;

    public static final class Instance {
        public static final DiCarFaceManage instance = new DiCarFaceManage();

        public static DiCarFaceManage getInstance() {
            return instance;
        }
    }

    private DiCarFaceManage() {
    }

    public static DiCarFaceManage getInstance() {
        return Instance.getInstance();
    }

    public DiCarFace.ICarFaceCallback getCallback() {
        return callback;
    }

    public DiCarFaceParameters getParameters() {
        return parameters;
    }

    // Sdk结束
    public void finish(DiCarFaceResult result) {
        // The callback is read into a local and then cleared, so a second finish skips the
        // callback but still reports the code.
        DiCarFace.ICarFaceCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(result);
            this.callback = null;
            parameters = null;
        }

        LogReport.getInstance().reportCode("49", result.getCode());
        SensorDelegate.h();
    }

    // Sdk启动
    public void start(Context context, DiCarFaceParameters parameters, DiCarFace.ICarFaceCallback callback) {
        // Stored first so that later screens can fetch them through getParameters and getCallback.
        this.parameters = parameters;
        this.callback = callback;
        LogReport.getInstance().init(context, this.parameters);
        SensorDelegate.f(context);
        SensorDelegate.k();
        CfReportHelper.markNanoTime();
        startPermissionActivity(context, parameters);
    }

    public final void startPermissionActivity(Context context, DiCarFaceParameters parameters) {
        PermissionActivity.launch(context, parameters);
    }

    // 获取初始亮度
    public static float getLightness() {
        IToggle toggle = Apollo.o("OneSDK_CarFace_Lightness", false);
        // With the fallback string "800", parseFloat yields 800f, the same as DEFAULT_LIGHTNESS,
        // which is returned when the toggle is null or its check fails.
        if (toggle != null && toggle.a()) {
            String light = toggle.c().b("lightness", "800");
            return Float.parseFloat(light);
        }
        return DEFAULT_LIGHTNESS;
    }

    // Apollo 开关 Old_CarFace_New_Detect 是否开启
    public static boolean isLegacyDetectEnabled() {
        IToggle detect = Apollo.o("Old_CarFace_New_Detect", false);
        return detect != null && detect.a();
    }

}
