/*
 * Declares the single endpoint used for ability requests: a JSON POST to /halo/v1/multi/ability
 * with the parameter map serialized by Gson as the body. The response is deserialized as a plain
 * String and the callback runs on the main thread, so callers must parse the text themselves. This
 * path is the one BffIntercepter looks for and extends with the ability-id segment.
 */
package com.android.didi.bfflib.net;

import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * Package-private, so code outside the net package reaches it only through BffRequest.
 */
interface IBffRpcService extends RpcService {

    /**
     * @param params   请求参数
     * @param callback 回调
     */
    @Post(contentType = "application/json")
    @Deserialization(StringDeserializer.class)
    @Path("/halo/v1/multi/ability")
    @Serialization(GsonSerializer.class)
    void postAbilities(@BodyParameter("") Map<String, Object> params,
                       @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
