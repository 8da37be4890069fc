/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.http.AbsRpcCallback: unwraps a
 * NewBaseResult. apiCode 200 with data of code 100000 gives onSuccess(result, code, message); any
 * other data code gives onFailed with that code and message, as does anything else, and a transport
 * failure (onFailed by default hands on to onFailure). */
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class AbsRpcCallback<T extends NewBaseResult<? extends R>, R> implements RpcService.Callback<T> {

    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_EMPTY_DATA = -2;
    public static final int CODE_SUCCESS = 100000;

    @Override
    public final void onSuccess(T value) {
        if (value == null) {
            onFailed(CODE_EMPTY_DATA, "empty response");
        } else if (value.apiCode != 200) {
            onFailed(value.apiCode, value.apiMsg);
        } else if (value.data == null) {
            onFailed(CODE_EMPTY_DATA, value.apiMsg);
        } else if (value.data.code != CODE_SUCCESS) {
            onFailed(value.data.code, value.data.message);
        } else {
            onSuccess(value.data.result, value.data.code, value.data.message);
        }
    }

    @Override
    public final void onFailure(IOException e) {
        onFailed(CODE_NETWORK_ERROR, e == null ? "" : e.getMessage());
    }

    protected abstract void onSuccess(R result, int code, String message);

    protected void onFailed(int code, String message) {
        onFailure(code, message);
    }

    protected void onFailure(int code, String message) {
    }
}
