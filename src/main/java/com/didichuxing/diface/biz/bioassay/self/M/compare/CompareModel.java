/*
 * Sends a face comparison request as a multipart POST and reports the outcome to the caller. The
 * parameter object is turned into JSON once. That JSON is signed into query parameters and also
 * flattened into a body map, and the caller's file parts are added to that map. The reply is
 * parsed with Gson and handed to the caller's AbsHttpCallback through HttpUtils, both on success
 * and on IOException failure.
 */
package com.didichuxing.diface.biz.bioassay.self.M.compare;

import android.content.Context;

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
 * 人脸比对网络层
 */
public class CompareModel {

    /**
     * Key passed to HttpUtils.getFullUrl to build the endpoint URL for each request.
     */
    private static final String COMPARE_PATH_KEY = "dd_face_compare";

    private Context context;

    public CompareModel(Context context) {
        // Stores the application context rather than the one passed in, so the model keeps no
        // reference to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void requestCompare(CompareParam param,
                               List<String> fileKeys, List<File> files,
                               final AbsHttpCallback<CompareResult> callback) {
        // A new factory and service proxy are built on every call; nothing is cached between
        // requests.
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IFppCompareRequester fppQrCodeRequester = factory.newRpcService(
                IFppCompareRequester.class, HttpUtils.getFullUrl(COMPARE_PATH_KEY));

        // The same JSON string feeds both the signing step and the body map, so the signed values
        // match the body fields.
        String jsonParam = new Gson().toJson(param);
        Map<String, Object> headerMap = HttpUtils.getSignedParams(jsonParam);
        Map parse = HttpUtils.parseJsonToMap(jsonParam);
        // When parsing yields null, an empty sorted map is used so the files can still be
        // attached.
        if (parse == null) {
            parse = new TreeMap<>();
        }
        // Files are attached only when both lists are non-null and of equal size; e.g. 2 keys with
        // 3 files attaches none. A key equal to a JSON field name replaces that field's value.
        if (fileKeys != null && files != null && fileKeys.size() == files.size()) {
            for (int i = 0; i < fileKeys.size(); i++) {
                parse.put(fileKeys.get(i), files.get(i));
            }
        }

        fppQrCodeRequester.compare(headerMap, parse, new RpcService.Callback<CompareResult>() {
            @Override
            public void onSuccess(CompareResult compareResult) {
                handleResult(compareResult);
            }

            // Plain helper on the anonymous callback, not an override; onSuccess routes through
            // it.
            public void handleResult(CompareResult data) {
                HttpUtils.dispatchResult(callback, data);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

    public interface IFppCompareRequester extends RpcService {

        /**
         * MultipartSerializer builds the body from the map, which lets File values travel as
         * parts; GsonDeserializer parses the reply into CompareResult.
         */
        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void compare(@QueryParameter("") Map<String, Object> header,
                     @BodyParameter("") Map<String, Object> compareInfo,
                     Callback<CompareResult> callback);
    }
}
