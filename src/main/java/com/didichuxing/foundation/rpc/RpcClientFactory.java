package com.didichuxing.foundation.rpc;

import android.content.Context;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * Makes the client of the URL schemes it supports; RpcServiceFactory finds the factories through
 * ServiceLoader.
 */
@ServiceProviderInterface
public interface RpcClientFactory {

    Iterable<String> getSupportedSchemes();

    RpcClient<?, ?> newRpcClient(Context context);
}
