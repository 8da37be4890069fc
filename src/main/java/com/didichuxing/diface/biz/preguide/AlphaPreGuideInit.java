/*
 * Prepares the in-house liveness flow before the guide page. startInit asks the server whether
 * newer algorithm model files exist, downloads and unpacks any it finds, and then calls proceed.
 * proceed routes to the guide page, to detection or to the appeal prompt, based on the guide
 * result, and subclasses reuse both it and jumpToNext. Once the check has been sent, success and
 * failure both lead to proceed; only a missing network ends the flow early.
 */
package com.didichuxing.diface.biz.preguide;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.act.DFBaseAct;
import com.didichuxing.diface.biz.bioassay.self.DiFaceBioassayActivity;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.biz.preguide.m.AlgorithmModel;
import com.didichuxing.diface.biz.preguide.m.ModelUpdateResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.diface.utils.DiFaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.ModelFileUpdateUtils;

import java.io.File;
import java.util.HashMap;

public class AlphaPreGuideInit implements IPreGuideInit {

    private final DFPreGuideAct activity;

    public AlphaPreGuideInit(DFPreGuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void startInit(final GuideResult guideResult) {
        checkModelUpdate(guideResult);
    }

    private void checkModelUpdate(final GuideResult guideResult) {
        // 检查模型更新
        if (!NetworkUtils.isNetworkConnected(activity)) {
            // Without a connection the activity finishes with FAILED_IO_EXCEPTION and no update
            // request is sent.
            DiFaceResult diFaceResult = new DiFaceResult(DiFaceResult.ResultCode.FAILED_IO_EXCEPTION);
            activity.finishWithResult(diFaceResult);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sdkVersion", "5.3.1");
        params.put("modelVersion", ModelFileUpdateUtils.getModelsJson());
        params.put("extra", DiFaceApi.getExtraInfo());

        // The same params are reported as event 53 before the check starts.
        DiFaceFacade.getInstance().reportEvent("53", params);

        AlgorithmModel model = new AlgorithmModel(activity);
        model.checkUpdate(params, new AbsRpcCallback<NewBaseResult<ModelUpdateResult>, ModelUpdateResult>() {

            @Override
            protected void onFailed(int code, String errorMsg) {
                // Callbacks arriving after the activity began finishing are dropped.
                if (activity.isFinishing()) {
                    return;
                }

                // Event 54 carries the failure code here; the success path reports 100000.
                DiFaceFacade.getInstance().reportEventCode("54", code);

                proceed(guideResult);
            }


            @Override
            public void onSuccess(ModelUpdateResult result, int code, String errorMsg) {
                if (activity.isFinishing()) {
                    return;
                }

                DiFaceFacade.getInstance().reportEventCode("54", 100000);

                // A null result or an empty newModelUrl means no update is pending.
                if (result == null || TextUtils.isEmpty(result.newModelUrl)) {
                    // 无新模型
                    proceed(guideResult);
                } else {
                    // 下载模型
                    downloadModels(result.newModelUrl, guideResult);
                }

            }
        });
    }

    protected void proceed(GuideResult guideResults) {
        //判断A1输出是否需要进行引导
        GuideResult.Result result = guideResults.data.result;
        String errorMsg = guideResults.data.message;
        int code = guideResults.data.code;

        // show_guide_page takes precedence over the code; otherwise 100000 starts detection and
        // any other code shows the appeal prompt with type 3.
        if (result.show_guide_page) {
            activity.showGuidePage(guideResults);
        } else {
            if (code == 100000) {
                activity.startDetection(guideResults);
            } else {
                activity.showAppeal(3, errorMsg, result.getAppealInfo().offlineLink, result.highlightKeys);
            }
        }
    }

    private void downloadModels(String url, final GuideResult guideResult) {
        LogUtils.d("find new model files, zipUrl===" + url);
        // The zip is written into the app-private dfalpha_models directory.
        File out = new File(activity.getDir("dfalpha_models", Context.MODE_PRIVATE), "models_update.zip");
        HttpUtils.downloadAndUnzip(activity, url, out, new HttpUtils.IDownloadUnzipListener() {
            @Override
            public void onResult(boolean ok) {
                LogUtils.d("model files download & unzip ok? " + ok);
                // The zip is deleted and the flow continues whether or not the download and unzip
                // succeeded.
                out.delete();
                proceed(guideResult);
            }
        });
    }

    @Override
    public void jumpToNext(DFBaseAct activity, GuideResult guideResult) {
        // Default next step opens DiFaceBioassayActivity.
        DiFaceBioassayActivity.launch(activity, guideResult);
    }
}
