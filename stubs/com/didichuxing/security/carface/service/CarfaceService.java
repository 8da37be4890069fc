// Stand-in for the car-face SDK's verification call: after the last card the flow is submitted for
// verification on the SDK's base URL; the answer is the raw JSON text.
package com.didichuxing.security.carface.service;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface CarfaceService extends RpcService {

    @Post
    @Path("/sec/risk-gateway/common/dd_carface_submit_onesdk")
    @Deserialization(StringDeserializer.class)
    void verify(@BodyParameter("oneId") String oneId,
                @BodyParameter("bizCode") int bizCode,
                @BodyParameter("token") String token,
                @BodyParameter("dataJson") String dataJson,
                @QueryParameter("") Map<String, Object> params,
                @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
