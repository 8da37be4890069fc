/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.http.AbsRpcCallback: unwraps a
 * NewBaseResult. apiCode 200 with data gives onSuccess(result, code, message); anything else, and
 * a transport failure, gives onFailed (which by default hands on to onFailure). */
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class AbsRpcCallback<T extends NewBaseResult<? extends R>, R> implements RpcService.Callback<T> {

    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_EMPTY_DATA = -2;

    @Override
    public final void onSuccess(T value) {
        if (value == null) {
            onFailed(CODE_EMPTY_DATA, "empty response");
        } else if (value.apiCode != 200) {
            onFailed(value.apiCode, value.apiMsg);
        } else if (value.data == null) {
            onFailed(CODE_EMPTY_DATA, value.apiMsg);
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
