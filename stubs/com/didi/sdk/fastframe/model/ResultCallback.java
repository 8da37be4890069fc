/* Stand-in for the maker's fast-frame SDK (com.didi.sdk.fastframe.model): a model call's callback, an RPC callback
 * whose failure a caller may leave unhandled. */
package com.didi.sdk.fastframe.model;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class ResultCallback<T> implements RpcService.Callback<T> {
    @Override
    public void onFailure(IOException e) {
    }
}
