// Stand-in for the face agreement check: a JSON request to the gateway's agreement endpoint, its
// answer parsed as AuthResult.
package com.didi.security.diface.protocol;

import android.content.Context;

import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;

public class AuthModel {

    private final Context context;
    private final String requestUrl = OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_auth_check");

    public AuthModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void checkAuth(AuthCheckParam param, final AbsHttpCallback<AuthResult> callback) {
        OneSdkService service = new RpcServiceFactory(context).newRpcService(OneSdkService.class, requestUrl);
        service.requestCommonGateway(new Gson().toJson(param), null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String body) {
                AuthResult result;
                try {
                    result = new Gson().fromJson(body, AuthResult.class);
                } catch (RuntimeException e) {
                    callback.onFailed(2, String.valueOf(e));
                    return;
                }
                if (result != null && result.apiCode == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(2, result == null ? "empty answer" : result.apiMsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(1, String.valueOf(e));
            }
        });
    }
}
