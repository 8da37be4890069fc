/*
 * Uploads a recorded face video to the capture-push RPC endpoint after a fixed delay, then reports
 * the outcome and deletes the local file. uploadCapturedVideo checks its inputs, skips the EXIT
 * action, and schedules a Runnable on the main looper that compares the file size with the
 * threshold for the current network. If the size is allowed, the Runnable builds AlphaVideoParams
 * and calls uploadVideo, which turns them into signed query parameters plus a multipart body
 * carrying the video. The upload callbacks and the refused-size branch all report a result and
 * delete the file.
 */
package com.didichuxing.diface.biz.bioassay.self.record.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.biz.bioassay.self.record.report.DiFaceAlphaReportHelper;
import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.utils.FileUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 上传 录制的 视频
 */
public class AlphaUploadRecordVideo {

    // 上传 延迟 (毫秒)
    public static final int UPLOAD_DELAY_MS = 2000;

    /**
     * Only the application context is kept, so the delayed task and the RPC callbacks do not hold
     * on to an Activity.
     */
    private final Context context;
    private final IUploadCaptureRequester captureRequester;

    /**
     * Bound to the main looper, so the delayed size check and the upload call run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlphaUploadRecordVideo(Context context) {
        this.context = context.getApplicationContext();
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        // The service proxy is bound to the full URL built from CAPTURE_PUSH_PATH; the factory
        // uses the passed context, not the stored application context.
        captureRequester = rpcServiceFactory.newRpcService(IUploadCaptureRequester.class, HttpUtils.getFullUrl(IUploadCaptureRequester.CAPTURE_PUSH_PATH));
    }

    public interface IUploadCaptureRequester extends RpcService {

        String CAPTURE_PUSH_PATH = "dd_face_data_burial_capture_push";


        /**
         * Sent as multipart form data; the JSON reply is parsed with Gson into NewBaseResult.
         */
        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void upload(@QueryParameter("") Map<String, Object> params,
                    @BodyParameter("") Map<String, Object> body,
                    AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callback);

    }


    public void uploadVideo(AlphaVideoParams data,
                            AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callback) {
        // The same JSON string feeds both the signature and the body fields, so the signed query
        // and the form data come from a single serialization of data.
        String bizDataStr = new Gson().toJson(data);
        Map<String, Object> queryParams = HttpUtils.getSignedParams(bizDataStr);
        Map<String, Object> bodyParams = HttpUtils.parseJsonToMap(bizDataStr);

        // parseJsonToMap can give null here; an empty TreeMap keeps the request going with just
        // the video part.
        if (bodyParams == null) {
            bodyParams = new TreeMap<>();
        }

        // The File object itself is put in the body under "video" for the multipart serializer to
        // send.
        bodyParams.put("video", data.video);
        captureRequester.upload(queryParams, bodyParams, callback);
    }


    /**
     * When any check fails, the method returns silently, reports nothing and leaves the video file
     * on disk; the EXIT action does the same.
     */
    public void uploadCapturedVideo(final GuideResult.Result.CaptureInfo captureInfo, final String sessionId, final String videoPath, final RecordAction action) {
        // 参数校验
        if (captureInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        File propVideo = new File(videoPath);
        if (!propVideo.exists()) {
            return;
        }

        if (action == RecordAction.EXIT) {
            // 退出 不上传
            return;
        }


        // 延迟 开始上传
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs UPLOAD_DELAY_MS (2000 ms) after scheduling; the size is read at this point,
                // not when the task was posted.
                final File videoFile = new File(videoPath);

                boolean isUpload = isSizeAllowed(videoFile);

                if (isUpload) {
                    // 执行上传
                    AlphaVideoParams data = new AlphaVideoParams();
                    data.sessionId = sessionId;
                    data.video = videoFile;
                    // HAVE_FACE_RECORD sends captureAttackType; any other non-EXIT action sends
                    // captureDetectType.
                    data.collectVideoType = action == RecordAction.HAVE_FACE_RECORD ? captureInfo.captureAttackType : captureInfo.captureDetectType;

                    uploadVideo(data, new AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing>() {

                        @Override
                        protected void onFailure(int code, String message) {
                            // Both outcomes report and then delete the file, so a failed upload is
                            // never retried from here.
                            DiFaceAlphaReportHelper.reportUploadResult(context, action, false);
                            FileUtils.delete(videoFile);
                            LogUtils.d("xxxx", "failure: code : " + code + " " + " msg : " + message);
                        }

                        @Override
                        protected void onSuccess(ResultNothing resultNothing, int code, String message) {
                            DiFaceAlphaReportHelper.reportUploadResult(context, action, true);
                            FileUtils.delete(videoFile);
                            LogUtils.d("xxxx", "success: code : " + code + " " + " msg : " + message);
                        }
                    });
                } else {
                    // 不执行上传
                    DiFaceAlphaReportHelper.reportUploadResult(context, action, false);
                    // This branch covers a file too large for the active network and also the case
                    // where neither Wi-Fi nor mobile is connected; it is reported as a failure and
                    // deleted without uploading.
                    FileUtils.delete(videoFile);
                    LogUtils.d("xxxx", "ifUpload: false : ");
                }
            }


            private boolean isSizeAllowed(File file) {
                // 文件大小 (KB) 与 当前网络 的 阈值 比较
                long fileSize = file.length() / 1024;
                // && binds tighter than ||, so either the Wi-Fi clause or the mobile clause can
                // pass alone. The size is truncated to whole KB and each threshold is scaled by
                // 1024. For example, a threshold of 5 allows up to 5120 KB, so a 6,000,000-byte
                // file (5859 KB) is refused.
                return NetworkUtils.isWifiConnected(context) && fileSize <= captureInfo.thresholdWifi * 1024
                        || NetworkUtils.isMobileConnected(context) && fileSize <= captureInfo.threshold4G * 1024;
            }
        }, UPLOAD_DELAY_MS);
    }

}
