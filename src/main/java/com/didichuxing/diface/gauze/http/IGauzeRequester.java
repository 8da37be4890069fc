/*
 * Declares the two signed POST calls to the mask gateway. The interface-level interceptor applies
 * to both. `requestGuide` sends string fields as JSON, while `verifyMask` sends a multipart form
 * that carries an image file. Both responses are parsed by Gson into `NewBaseResult` wrappers.
 * Callbacks run on the main thread. Each `@Path` is resolved against the host the proxy was built
 * with in `HttpRequester`.
 */
package com.didichuxing.diface.gauze.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.diface.gauze.http.data.GauzeCompareResult;
import com.didichuxing.diface.gauze.http.data.GauzeGuideResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;

/**
 * Declared on the interface, so every method's request passes through `SignerRpcInterceptor`.
 */
@Interception(SignerRpcInterceptor.class)
public interface IGauzeRequester extends RpcService {

    @Post(contentType = "application/json")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/dd_mask_guide")
    @Retry(2)
    void requestGuide(@BodyParameter("sessionId") String sessionId,
                      @BodyParameter("token") String token,
                      @BodyParameter("sdkVersion") String sdkVersion,
                      @BodyParameter("data") String data,
                      @BodyParameter("extra") String extra,
                      @TargetThread(ThreadType.MAIN) AbsRpcCallback<
                              NewBaseResult<GauzeGuideResult>, GauzeGuideResult> callback);

    /**
     * Multipart serialization is needed so the `File` can travel as the `bestImg` part, while the
     * reply is still JSON.
     */
    @Post(contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/dd_mask_verify")
    @Retry(2)
    void verifyMask(@BodyParameter("sessionId") String sessionId,
                      @BodyParameter("token") String token,
                      @BodyParameter("bestImg") File verifyImage,
                      @BodyParameter("extra") String extra,
                      @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GauzeCompareResult>,
                      GauzeCompareResult> callback);

}
