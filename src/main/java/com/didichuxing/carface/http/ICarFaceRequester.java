/*
 * Declares the HTTP RPC endpoints the capture flow calls; HttpRequester turns them into a client
 * through the RPC factory. guide fetches session guidance as JSON. verify and verifyWithVideo
 * upload capture results as multipart forms to the same path. Annotations choose the serializer,
 * the interceptors and the retry count, and make callbacks run on the main thread. Responses
 * arrive as NewBaseResult wrappers handled by AbsRpcCallback. The nested adapter lets callers
 * override only the callback they need.
 */
package com.didichuxing.carface.http;

import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.http.data.VerifyResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.http.BizAccessInterceptor;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Interceptor declared for the whole interface; each method also lists its own interceptors.
 */
@Interception(BizAccessInterceptor.class)
public interface ICarFaceRequester extends RpcService {

    /**
     * JSON POST declared with two retries. The session fields go in the Gson-serialized body,
     * while securityParams is passed as query data rather than in the body.
     */
    @Post(contentType = "application/json")
    @Path("/dd_carface_guide")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Interception({SecurityAccessWsgInterceptor.class, SignerRpcInterceptor.class})
    @Retry(2)
    void guide(
            @BodyParameter("sessionId") String sessionId,
            @BodyParameter("token") String token,
            @BodyParameter("sdkVersion") String sdkVersion,
            @BodyParameter("extra") String extra,
            @QueryParameter("") Map<String, Object> securityParams,
            @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<GuideResult>, GuideResult> callback);

    @Interception({SignerRpcInterceptor.class})
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Path("/dd_carface_verify3")
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(GsonDeserializer.class)
    void verify(
            @BodyParameter("sessionId") String sessionId,
            @BodyParameter("token") String token,
            @BodyParameter("timeoutImg") MultiSerializerForAccessSecurity.MemJpg timeoutImg,
            @BodyParameter("coordinate") String coordinate,
            @BodyParameter("plateCoordinate") String plateCoordinate,
            @BodyParameter("aliveStatus") int aliveStatus,
            @BodyParameter("aliveMsg") String aliveMsg,
            @BodyParameter("extra") String extra,
            @QueryParameter("") Map<String, Object> securityParams,
            @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);

    /**
     * Same path as verify, with video files and several more JPEG fields added next to the fields
     * verify sends.
     */
    @Interception(SignerRpcInterceptor.class)
    @Post(contentType = "multipart/form-data; boundary=a19Okqhm4oK6FWIfN10PH3X895WZYD-k_OK")
    @Path("/dd_carface_verify3")
    @Serialization(MultiSerializerForAccessSecurity.class)
    @Deserialization(GsonDeserializer.class)
    void verifyWithVideo(
            @BodyParameter("sessionId") String sessionId,
            @BodyParameter("token") String token,
            @BodyParameter("video") File video,
            @BodyParameter("bestImg") MultiSerializerForAccessSecurity.MemJpg bestImg,
            @BodyParameter("mark") int mark,
            @BodyParameter("markPic") MultiSerializerForAccessSecurity.MemJpg markPic,
            @BodyParameter("firstSecondVideo") File firstSecondVideo,
            @BodyParameter("suspectImg1") MultiSerializerForAccessSecurity.MemJpg suspectImg1,
            @BodyParameter("suspectImg2") MultiSerializerForAccessSecurity.MemJpg suspectImg2,
            @BodyParameter("timeoutImg") MultiSerializerForAccessSecurity.MemJpg timeoutImg,
            @BodyParameter("coordinate") String coordinate,
            @BodyParameter("plateCoordinate") String plateCoordinate,
            @BodyParameter("aliveStatus") int aliveStatus,
            @BodyParameter("aliveMsg") String aliveMsg,
            @BodyParameter("extra") String extra,
            @QueryParameter("") Map<String, Object> securityParams,
            @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<VerifyResult>, VerifyResult> callback);

    /**
     * No-op AbsRpcCallback. R bounds the payload of T, so onSuccess receives the unwrapped type;
     * for example, GuideResult for NewBaseResult<GuideResult>.
     */
    class RpcCallbackAdapter<
            T extends NewBaseResult<? extends R>, R extends Serializable>
            extends AbsRpcCallback<T, R> {

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            // no op
        }

        @Override
        public void onSuccess(R response, int errorCode, String errorMsg) {
            // no op
        }
    }

}
