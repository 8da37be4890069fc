/*
 * Uploads captured files for a session as a multipart POST through one lazily created shared
 * instance. Each upload builds a param carrying the session id and serializes it to JSON. That
 * JSON is signed into query parameters and turned into a body map, and the file parts are added to
 * the map. The reply goes to the caller's AbsHttpCallback through HttpUtils. On success, the time
 * elapsed since the request was issued is logged.
 */
package com.didichuxing.diface.biz.bioassay.self.M.upload_capture;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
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
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 真人校验采集文件上传网络层
 */
public class UploadCaptureModel {

    // 单例
    private volatile static UploadCaptureModel instance;

    /**
     * Key passed to HttpUtils.getFullUrl to build the upload endpoint URL.
     */
    private static final String UPLOAD_PATH_KEY = "risk_face_data_burial_capture_push";

    private Context context;

    private UploadCaptureModel(Context context) {
        // The application context matters here because the singleton lives as long as the process
        // and would otherwise pin whatever context created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads. The second null check inside the lock stops two threads that both saw null from
     * each creating one. Only the Context from the first successful call is kept; later arguments
     * are ignored.
     */
    public static UploadCaptureModel getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadCaptureModel.class) {
                if (instance == null) {
                    instance = new UploadCaptureModel(context);
                }
            }
        }
        return instance;
    }

    public void upload(String authId,
                       List<String> fileKeys, List<File> files,
                       final AbsHttpCallback<UploadCaptureResult> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IUploadCaptureRequester fppQrCodeRequester = factory.newRpcService(
                IUploadCaptureRequester.class, HttpUtils.getFullUrl(UPLOAD_PATH_KEY));

        // Only sessionId is set here, taken from authId, before the param is serialized for
        // signing and for the body.
        UploadCaptureParam param = new UploadCaptureParam();
        param.sessionId = authId;
        String jsonParam = new Gson().toJson(param);
        Map<String, Object> headerMap = HttpUtils.getSignedParams(jsonParam);
        Map parse = HttpUtils.parseJsonToMap(jsonParam);
        // When parsing yields null, an empty sorted map is used so the files can still be
        // attached.
        if (parse == null) {
            parse = new TreeMap<>();
        }
        // Files are added only when both lists are non-null and equal in size; e.g. 2 keys with 1
        // file sends no files at all.
        if (fileKeys != null && files != null && fileKeys.size() == files.size()) {
            for (int i = 0; i < fileKeys.size(); i++) {
                parse.put(fileKeys.get(i), files.get(i));
            }
        }
        // Final so the anonymous callback can read it; taken just before the call, so the logged
        // figure spans the whole request.
        final long beginStamp = System.currentTimeMillis();
        fppQrCodeRequester.upload(headerMap, parse, new RpcService.Callback<UploadCaptureResult>() {
            @Override
            public void onSuccess(UploadCaptureResult result) {
                handleResult(result);
            }

            public void handleResult(UploadCaptureResult data) {
                HttpUtils.dispatchResult(callback, data);
                // Logged after dispatchResult returns, so failures are never timed; e.g. a start
                // at 1000 and success at 3500 logs 2500ms.
                LogUtils.d("upload consume: " + (System.currentTimeMillis() - beginStamp) + "ms");
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

    public interface IUploadCaptureRequester extends RpcService {

        /**
         * MultipartSerializer builds the body from the map so File values travel as parts; the
         * reply is parsed by GsonDeserializer.
         */
        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void upload(@QueryParameter("") Map<String, Object> header,
                    @BodyParameter("") Map<String, Object> uploadParam,
                    Callback<UploadCaptureResult> callback);
    }
}
