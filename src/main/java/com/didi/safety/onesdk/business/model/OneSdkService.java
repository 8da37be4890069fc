package com.didi.safety.onesdk.business.model;

import com.didichuxing.foundation.io.JSONSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * The SDK's gateway calls. The service is made on the full endpoint URL
 * (RpcServiceFactory.newRpcService(OneSdkService.class, url)), so no method adds a path. Every
 * answer comes back as the raw JSON text on the main thread. The second map of a call (headers or
 * files) is sent with the body: files as parts of a multipart body.
 */
public interface OneSdkService extends RpcService {

    /** Init (guide) request, as a form. */
    @Post
    @Deserialization(StringDeserializer.class)
    void postRequest(@BodyParameter("") Map<String, Object> params,
                     @BodyParameter("") Map<String, Object> extra,
                     @TargetThread(ThreadType.MAIN) Callback<String> callback);

    @Get
    @Deserialization(StringDeserializer.class)
    void getRequest(@BodyParameter("") Map<String, Object> params,
                    @BodyParameter("") Map<String, Object> extra,
                    @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /** Upload of a card's result with its files. */
    @Post
    @Serialization(MultipartSerializer.class)
    @Deserialization(StringDeserializer.class)
    void post(@BodyParameter("") Map<String, Object> params,
              @BodyParameter("") Map<String, Object> files,
              @TargetThread(ThreadType.MAIN) Callback<String> callback);

    @Get
    @Deserialization(StringDeserializer.class)
    void get(@BodyParameter("") Map<String, Object> params,
             @BodyParameter("") Map<String, Object> files,
             @TargetThread(ThreadType.MAIN) Callback<String> callback);

    @Post
    @Serialization(MultipartSerializer.class)
    @Deserialization(StringDeserializer.class)
    void postUpload(@BodyParameter("") Map<String, Object> body,
                    @BodyParameter("") Map<String, Object> extra,
                    @TargetThread(ThreadType.MAIN) Callback<String> callback);

    @Post
    @Deserialization(StringDeserializer.class)
    void postUploadV2(@BodyParameter("") Map<String, Object> body,
                      @BodyParameter("") Map<String, Object> extra,
                      @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /** A gateway request whose body is the given JSON text. */
    @Post(contentType = "application/json")
    @Serialization(JSONSerializer.class)
    @Deserialization(StringDeserializer.class)
    void requestCommonGateway(@BodyParameter("") String paramJson,
                              @BodyParameter("") Map<String, Object> extra,
                              @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
