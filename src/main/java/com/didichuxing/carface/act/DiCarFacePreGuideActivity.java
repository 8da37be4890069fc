/*
 * Requests guide information for a car-face session and hands the result on to DiCarFaceActivity.
 * start() packs the parameters as a serializable extra, onParseIntent reads them back into the
 * parameters field, and doTask depends on that field having been set first. When the request
 * succeeds, this screen opens the next one and finishes. When the request fails, or no parameters
 * arrived, it finishes with a result code instead.
 */
package com.didichuxing.carface.act;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.carface.http.HttpRequester;
import com.didichuxing.carface.http.HttpUtils;
import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.report.LogReport;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.DFApi;

import java.util.Collections;

/**
 * 请求引导信息。请求成功后跳转DiCarFaceActivity
 */
public class DiCarFacePreGuideActivity extends DiCarFaceBaseActivity {

    /**
     * Extra key shared by start() and onParseIntent; the two must agree or the parameters arrive
     * null.
     */
    private static final String PARAM_KEY = "face_param";
    private DiCarFaceParameters parameters;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, launch
     * this screen.
     */
    public static void start(Context context, DiCarFaceParameters parameters) {
        Intent intent = new Intent(context, DiCarFacePreGuideActivity.class);
        intent.putExtra(PARAM_KEY, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return super.getLayoutResId();
    }

    @Override
    protected void onParseIntent(Intent intent) {
        // A null intent or a missing extra leaves parameters null, and doTask then delivers
        // result code 101 without making any request.
        if (intent != null) {
            parameters = (DiCarFaceParameters) intent.getSerializableExtra(PARAM_KEY);
        }
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    @Override
    protected void doTask() {
        if (parameters != null) {
            showProgress();
            // Event "2" is reported before the request, and both callbacks report event "3" with
            // the response code, so each started request logs exactly one outcome.
            LogReport.getInstance().report("2");
            // The same version literal is sent twice: once as plain text and once after
            // DFApi.getVersionParam.
            HttpRequester.getInstance(this).getRequester().guide(parameters.getSessionId(), parameters.getToken(), "1.2.5", DFApi.getVersionParam("1.2.5"), HttpUtils.getParams(), new AbsRpcCallback<NewBaseResult<GuideResult>, GuideResult>() {
                @Override
                protected void onFailed(int code, String message) {
                    LogReport.getInstance().report("3", Collections.singletonMap("code", code));
                    // The progress indicator shown before the request is hidden on both paths
                    // before this screen is left.
                    hideProgress();
                    // Any request failure ends this screen with result code 3, which is separate
                    // from code 101 for missing parameters.
                    finishWithResult(DiCarFaceResult.create(3));
                }

                @Override
                protected void onSuccess(GuideResult guideResult, int code, String message) {
                    LogReport.getInstance().report("3", Collections.singletonMap("code", code));
                    hideProgress();
                    Log.e("xxxx", "success: code : " + code + " message:  " + message);
                    // The guide result is passed straight to the next screen, and this one
                    // finishes so it does not stay behind it in the task.
                    DiCarFaceActivity.start(DiCarFacePreGuideActivity.this, guideResult);
                    DiCarFacePreGuideActivity.this.finish();
                }
            });
        } else {
            finishWithResult(DiCarFaceResult.create(101));
        }
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }
}
