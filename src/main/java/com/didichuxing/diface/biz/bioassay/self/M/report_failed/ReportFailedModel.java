/*
 * Reports a detection failure to the server as a JSON POST. The parameter object is serialized to
 * sign the query parameters and is also sent as the request body. Results and IOException failures
 * are forwarded to the caller's AbsHttpCallback through HttpUtils' dispatch helpers.
 */
package com.didichuxing.diface.biz.bioassay.self.M.report_failed;

import android.content.Context;

import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

/**
 * 检测失败上报
 */
public class ReportFailedModel {

    /**
     * Key passed to HttpUtils.getFullUrl to build the endpoint URL.
     */
    private static final String REPORT_PATH_KEY = "dd_face_report_living_fail";

    private Context context;

    public ReportFailedModel(Context context) {
        // Keeps only the application context, not the possibly shorter-lived one passed in.
        this.context = context.getApplicationContext();
    }

    public void reportFailed(ReportFailedParam param,
                             final AbsHttpCallback<ReportFailedResult> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IReportFailedRequester iActRequester = factory.newRpcService(
                IReportFailedRequester.class, HttpUtils.getFullUrl(REPORT_PATH_KEY));

        // Serialized here only for signing. Unlike the multipart models, the body is the param
        // object itself, not a map parsed from this JSON.
        String jsonParam = new Gson().toJson(param);
        Map<String, Object> headerMap = HttpUtils.getSignedParams(jsonParam);
        // A fresh service proxy per call; onSuccess goes through handleResult to dispatchResult,
        // and onFailure goes to dispatchFailure.
        iActRequester.report(headerMap, param, new RpcService.Callback<ReportFailedResult>() {
            @Override
            public void onSuccess(ReportFailedResult result) {
                handleResult(result);
            }

            public void handleResult(ReportFailedResult data) {
                HttpUtils.dispatchResult(callback, data);
            }

            @Override
            public void onFailure(IOException e) {
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

    public interface IReportFailedRequester extends RpcService {

        /**
         * GsonSerializer writes ReportFailedParam as the JSON body, and GsonDeserializer parses
         * the reply into ReportFailedResult.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void report(@QueryParameter("") Map<String, Object> header,
                    @BodyParameter("") ReportFailedParam param,
                    Callback<ReportFailedResult> callback);
    }
}
