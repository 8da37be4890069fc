/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.HttpRequester: the API of
 * the car-face parameters and of server procedures, on GreatWallHttp.HOST. */
package com.didi.greatwall.frame.http;

import android.content.Context;

import com.didi.greatwall.frame.http.data.ParamResult;
import com.didi.greatwall.frame.http.data.ProcedureResult;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.List;

public final class HttpRequester {
    private static volatile HttpRequester instance;
    private final Api api;

    public interface Api extends RpcService {
        @Path("/params")
        @Post(contentType = "application/json")
        Object getParams(@BodyParameter("greatId") String greatId,
                         @BodyParameter("pkgs") List<String> pkgs,
                         @BodyParameter("source") int source,
                         @BodyParameter("step") String step,
                         @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<ParamResult>, ParamResult> callback);

        @Path("/procedure/query")
        @Post(contentType = "application/json")
        Object queryProcedure(@BodyParameter("token") String token,
                              @BodyParameter("greatId") String greatId,
                              @BodyParameter("procedureId") String procedureId,
                              @BodyParameter("sdkVersion") String sdkVersion,
                              @BodyParameter("extra") String extra,
                              @BodyParameter("step") String step,
                              @TargetThread(ThreadType.MAIN) AbsRpcCallback<NewBaseResult<ProcedureResult>, ProcedureResult> callback);
    }

    private HttpRequester(Context context) {
        api = new RpcServiceFactory(context.getApplicationContext()).newRpcService(Api.class, GreatWallHttp.HOST);
    }

    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

    /** Forgets the client, so the next getInstance reads GreatWallHttp.HOST again. */
    public static synchronized void reset() {
        instance = null;
    }

    public Api getApi() {
        return api;
    }
}
