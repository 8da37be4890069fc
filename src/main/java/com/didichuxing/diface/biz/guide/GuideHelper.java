/*
 * Builds the JSON parameter string for the guide request and chooses which liveness activity to
 * open from the server's answer. buildParams gathers app, device, time, location and a3 fields
 * into one JSON object. navigate reads alivePlan from the guide result and starts the matching
 * activity, falling back to the built-in FPP flow.
 */
package com.didichuxing.diface.biz.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.didi.sdk.util.SystemUtil;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.fpp.DiFaceFppBioassayActivity;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.bioassay.self_liveness.DiFaceSelfLivenessActivity;
import com.didichuxing.diface.biz.guide.M.GuideParam;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.megvii.livenessdetection.Detector;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideHelper {

    public static final String GUIDE_RESULT_KEY = "guide_result";

    /**
     * Values of alivePlan in the guide result; PLAN_FPP also serves as the request code when the
     * fallback activity is started for a result.
     */
    public static final int PLAN_FPP = 1;
    public static final int PLAN_BIOASSAY = 2;
    private final Context context;

    public GuideHelper(Context context) {
        this.context = context;
    }

    public String buildParams(GuideParam guideParam, String a3Data) {
        JSONObject params = new JSONObject();
        if (guideParam == null) {
            // A null param yields an empty JSON object, "{}".
            return params.toString();
        }

        String appVersion = SystemUtil.getVersionName(context);
        // Produces a string of the form "Android/<release> <package>/<versionName>".
        String userAgent = String.format("Android/%s %s/%s", Build.VERSION.RELEASE,
            context.getPackageName(), appVersion);

        try {
            params.put("appVersion", appVersion);
            params.put("userAgent", userAgent);
            params.put("supplierAppversion", Detector.getVersion());
            params.put("model", SystemUtil.getModel());
            params.put("recordTime", System.currentTimeMillis());
            params.put("imei", SystemUtil.getIMEI(context));
            params.put("lat", guideParam.lat);
            params.put("lng", guideParam.lng);
            params.put("a3", guideParam.a3);
            params.put("data", a3Data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    public void navigate(DFBaseAct activity, GuideResult guideResult) {
        // alivePlan 2 opens DiFaceBioassayActivity and 3 opens DiFaceSelfLivenessActivity; any
        // other value, or a null anywhere along guideResult.data.result, takes the FPP branch.
        if (guideResult != null && guideResult.data != null && guideResult.data.result != null && guideResult.data.result.alivePlan == PLAN_BIOASSAY) {
            //判断A2输出哪个生物检测
            DiFaceBioassayActivity.launch(activity, guideResult);
        } else if (guideResult != null && guideResult.data != null && guideResult.data.result != null && guideResult.data.result.alivePlan == 3) {
            //判断A2输出哪个生物检测
            DiFaceSelfLivenessActivity.launch(activity, guideResult);
        } else {
            //默认执行内置活检
            Intent intent = new Intent(activity, DiFaceFppBioassayActivity.class);
            intent.putExtra(GUIDE_RESULT_KEY, guideResult);
            activity.startActivityForResult(intent, GuideHelper.PLAN_FPP);
        }
    }
}
