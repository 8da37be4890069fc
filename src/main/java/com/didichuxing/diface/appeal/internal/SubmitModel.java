/*
 * Submits appeal material as one multipart POST. The appeal parameters are serialized once to
 * JSON, which supplies both the signed query parameters and the body's form fields, and the paired
 * files are added as extra parts. The endpoint is chosen on each call from the debug flag. The RPC
 * result or failure is passed back to the caller through HttpUtils.
 */
package com.didichuxing.diface.appeal.internal;

import android.content.Context;

import com.didichuxing.dfbasesdk.DFAppConfig;
import com.didichuxing.diface.appeal.AppealParam;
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

public class SubmitModel {

    private Context context;
    private static final String materialSubmitApi = "dd_face_appeal_material_submit";

    public SubmitModel(Context context) {
        // Keeps only the application context, so holding this model does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    private String buildSubmitUrl() {
        // Debug builds target the test gateway; both bases end in a slash, so the API name is
        // appended directly.
        return (DFAppConfig.getInstance().isDebug() ? "http://api-test.example/sec/risk-gateway/common/"
                : "https://api.example/sec/risk-gateway/common/") + materialSubmitApi;
    }

    public void submitMaterial(AppealParam appealParam,
                               List<String> keys, List<File> files, final AbsHttpCallback<SubmitResult> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        ISubmitRequester requester = factory.newRpcService(ISubmitRequester.class, buildSubmitUrl());

        Gson gson = new Gson();
        String json = gson.toJson(appealParam);
        // The query comes from the same JSON string that the body is parsed from below.
        Map<String, Object> query = HttpUtils.getSignedParams(json);


        Map<String, Object> body = HttpUtils.parseJsonToMap(json);
        // If parsing returns null, an empty sorted map is used so that files can still be
        // attached.
        if (body == null) {
            body = new TreeMap<>();
        }
        // Files are attached only when both lists are present and of equal length; for example,
        // two keys with one file attaches none. A key that matches a JSON field replaces that
        // field.
        if (keys != null && files != null && keys.size() == files.size()) {
            for (int i = 0; i < keys.size(); i++) {
                body.put(keys.get(i), files.get(i));
            }
        }
        // Results reach the caller only through HttpUtils, never directly.
        requester.submit(query, body, new RpcService.Callback<SubmitResult>() {
            @Override
            public void onSuccess(SubmitResult result) {
                HttpUtils.dispatchResult(callback, result);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

    public interface ISubmitRequester extends RpcService {

        /**
         * Multipart serialization lets File values in the body map go out as file parts, and Gson
         * parses the response into SubmitResult.
         */
        @Post(contentType = "multipart/form-data")
        @Deserialization(GsonDeserializer.class)
        @Serialization(MultipartSerializer.class)
        void submit(@QueryParameter("") Map<String, Object> query,
                    @BodyParameter("") Map<String, Object> body, Callback<SubmitResult> callback);
    }
}
