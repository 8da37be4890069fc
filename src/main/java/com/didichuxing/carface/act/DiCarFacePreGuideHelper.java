/*
 * Fetches the guide configuration for a session and starts the capture flow that matches it.
 * startGuide shows a loading dialog and requests the configuration with the session id, token and
 * SDK version. On success it sets the reporting switches from the reply and opens the
 * album-enabled guide screen or the capture screen directly. Any failure, or a null parameter set,
 * ends the flow through the shared manager with a result code.
 */
package com.didichuxing.carface.act;

import android.content.Context;

import com.didichuxing.carface.DiCarFaceManage;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.DFApi;
import com.didichuxing.dfbasesdk.utils.DfLoading;

import java.util.Collections;

/**
 * 请求引导配置，并根据结果跳转到对应页面
 */
public class DiCarFacePreGuideHelper {

    public static final String FACE_PARAM_KEY = "face_param";

    public static void finishWithResult(DiCarFaceResult result) {
        DiCarFaceManage.getInstance().finish(result);
    }

    public static void start(Context context, DiCarFaceParameters param) {
        startGuide(context, param);
    }

    /**
     * Without parameters nothing is requested and the flow ends at once with code 101.
     */
    public static void startGuide(final Context context, final DiCarFaceParameters param) {
        if (param != null) {
            DfLoading.show(context, "加载中，请稍后...");
            LogReport.getInstance().report("2");
            HttpRequester.getInstance(context).getRequester().guide(param.getSessionId(), param.getToken(), "3.1.26", DFApi.getVersionParam("3.1.26"), HttpUtils.getParams(), new AbsRpcCallback<NewBaseResult<GuideResult>, GuideResult>() {
                @Override
                public void onSuccess(GuideResult data, int code, String message) {
                    // A value of 0 in buried or secure turns the matching kind of reporting on;
                    // any other value turns it off. These are set before event "3" is reported.
                    LogReport.getInstance().setDigitalEnabled(data.buried == 0);
                    LogReport.getInstance().setCollectEnabled(data.secure == 0);
                    LogReport.getInstance().report("3", Collections.singletonMap("code", code));
                    DfLoading.dismiss();
                    new StringBuilder().append("success: code : ").append(code).append(" message:  ").append(message)
                            .append(data.sessionId);
                    // When album upload is allowed, the guide screen opens first; otherwise
                    // capture starts directly.
                    if (data.albumUploadSwitch) {
                        DiCarFaceGuideActivity.start(context, data);
                    } else {
                        DiCarFaceActivity.start(context, data);
                    }
                }

                @Override
                public void onFailure(int httpCode, String message) {
                    LogReport.getInstance().report("3", Collections.singletonMap("code", httpCode));
                    DfLoading.dismiss();
                    // A failed guide request ends the whole flow with result code 3 after the
                    // loading dialog closes.
                    finishWithResult(DiCarFaceResult.create(3));
                }
            });
        } else {
            finishWithResult(DiCarFaceResult.create(101));
        }
    }


}
