package com.sdk.poibase;

import android.content.Context;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * Base of the POI APIs: keeps the context and makes the RPC services on the foundation's factory.
 */
public class BaseModel {
    public final Context appContext;
    public final RpcServiceFactory factory;

    public BaseModel(Context context) {
        this.appContext = context.getApplicationContext();
        this.factory = new RpcServiceFactory(this.appContext);
    }

    public <T extends RpcService> T createService(Class<T> service, String baseUrl) {
        return factory.newRpcService(service, baseUrl);
    }
}
