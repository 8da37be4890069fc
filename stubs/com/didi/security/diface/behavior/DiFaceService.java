// Stand-in for the face SDK's behaviour-trace report: a form POST on the full endpoint URL; the
// answer is the raw text.
package com.didi.security.diface.behavior;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

public interface DiFaceService extends RpcService {

    @Post
    @Deserialization(StringDeserializer.class)
    void reportBehavior(@BodyParameter("") Map<String, Object> params,
                        @BodyParameter("") Map<String, Object> extra,
                        @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
