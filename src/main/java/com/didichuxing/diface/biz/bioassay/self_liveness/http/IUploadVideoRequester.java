/*
 * Declares a multipart RPC call that pushes a captured video, plus a holder that builds the
 * service against the base host. Callers get the service from Holder.create and call uploadCapture
 * with the video type, session id and video file. Every request goes through SignerRpcInterceptor,
 * and the result callback is delivered on the main thread.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.http;

import android.content.Context;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.interceptor.SignerRpcInterceptor;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.File;

@Interception({SignerRpcInterceptor.class})
public interface IUploadVideoRequester extends RpcService {

    // The path is relative and is joined to the host given in Holder.create; each argument becomes
    // a named multipart field.
    @Post(contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Path("/dd_face_data_burial_capture_push_action")
    void uploadCapture(@BodyParameter("collectVideoType") String type,
                       @BodyParameter("sessionId") String session,
                       @BodyParameter("video")File video,
                       @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing> callback);

    class Holder {
        /**
         * A new factory and a new service are built on every call; nothing is cached here.
         */
        public static IUploadVideoRequester create(Context context){
            RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
            return rpcServiceFactory.newRpcService(IUploadVideoRequester.class, HttpUtils.getHost());
        }
    }



}
