/*
 * Sends the multi-ability POST through an IBffRpcService built from the config's base URL.
 * sendRequest passes the parameter map and a callback that receives the response body as a String.
 */
package com.android.didi.bfflib.net;

import android.content.Context;

import com.android.didi.bfflib.Bff;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.Map;

public class BffRequest {

    private Context mContext;
    private Bff.BffConfig config;

    public BffRequest(Context context, Bff.BffConfig config) {
        mContext = context;
        this.config = config;
        // The base URL is read once, so later changes to the config do not affect this instance.
        rpcService = new RpcServiceFactory(mContext).newRpcService(IBffRpcService.class, this.config.getBaseUrl());
    }

    private IBffRpcService rpcService;

    public void sendRequest(Map<String, Object> pushRequestParams, RpcService.Callback<String> callback) {
        rpcService.postAbilities(pushRequestParams, callback);
    }
}
