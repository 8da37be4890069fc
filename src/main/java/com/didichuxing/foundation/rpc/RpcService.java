package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Marks an interface whose annotated methods RpcServiceFactory turns into remote calls. The last
 * parameter of such a method is its Callback.
 */
public interface RpcService {

    interface Callback<T> {

        void onSuccess(T value);

        void onFailure(IOException e);
    }
}
