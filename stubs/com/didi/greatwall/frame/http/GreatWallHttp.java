/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.GreatWallHttp: the gateway of
 * the server-driven verification chain (scene start, component init, state sync, result fetch)
 * through the foundation RPC layer, and the classification of its codes. HOST is a setting: runs
 * point it at a server of their own. */
package com.didi.greatwall.frame.http;

import android.content.Context;

import com.didi.greatwall.frame.manager.InitListener;
import com.didi.greatwall.protocol.Component;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class GreatWallHttp {

    public static String HOST = "https://security.service.example/sec/greatwall";

    public static final int API_SUCCESS = 200;
    public static final int CODE_SUCCESS = 100000;

    private static Context appContext;

    /** How the chain goes on after a gateway/server code. */
    public enum HttpAction {
        SUCCESS, RETRY, FAIL
    }

    public interface GreatWallRequest extends RpcService {
        @Path("/scene/start")
        @Post(contentType = "application/json")
        Object startScene(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<GreatWallResponse<StartSceneResponseData>> callback);

        @Path("/component/init")
        @Post(contentType = "application/json")
        Object initComponentData(@BodyParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) RpcService.Callback<GreatWallResponse<ComponentInitResponse>> callback);

        @Path("/component/state")
        @Post(contentType = "application/json")
        Object syncComponentState(@BodyParameter("") Map<String, Object> params,
                                  @TargetThread(ThreadType.MAIN) RpcService.Callback<GreatWallResponse<BaseData>> callback);

        @Path("/scene/result")
        @Post(contentType = "application/json")
        Object fetchResult(@BodyParameter("") Map<String, Object> params,
                           @TargetThread(ThreadType.MAIN) RpcService.Callback<GreatWallResponse<BaseData>> callback);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** 200 goes on, a 5xx is retried, anything else fails. */
    public static HttpAction parseApiCode(int apiCode) {
        if (apiCode == API_SUCCESS) {
            return HttpAction.SUCCESS;
        }
        if (apiCode >= 500 && apiCode < 600) {
            return HttpAction.RETRY;
        }
        return HttpAction.FAIL;
    }

    /** 100000 goes on; a server-busy answer (100500..100599) is retried; anything else fails. */
    public static HttpAction parseDataCode(int code) {
        if (code == CODE_SUCCESS) {
            return HttpAction.SUCCESS;
        }
        if (code >= 100500 && code < 100600) {
            return HttpAction.RETRY;
        }
        return HttpAction.FAIL;
    }

    public static HttpAction actionOfApiCode(int apiCode) {
        return parseApiCode(apiCode);
    }

    public static HttpAction actionOfCode(int code) {
        return parseDataCode(code);
    }

    private static GreatWallRequest request(Context context) {
        Context c = appContext != null ? appContext : context.getApplicationContext();
        return new RpcServiceFactory(c).newRpcService(GreatWallRequest.class, HOST);
    }

    /**
     * Inits one component; the listener gets the init answer, or a failure code with a JSON
     * {code, msg}.
     */
    public void requestInit(Context context, Map<String, Object> data, final InitListener listener) {
        request(context).initComponentData(data, new RpcService.Callback<GreatWallResponse<ComponentInitResponse>>() {
            @Override
            public void onSuccess(GreatWallResponse<ComponentInitResponse> value) {
                if (value == null || parseApiCode(value.getApiCode()) != HttpAction.SUCCESS || value.getData() == null) {
                    listener.onFail(4, error(value == null ? -1 : value.getApiCode(), value == null ? "" : value.getApiMsg()));
                } else if (parseDataCode(value.getData().code) != HttpAction.SUCCESS) {
                    listener.onFail(4, error(value.getData().code, value.getData().msg));
                } else {
                    listener.onSuccess(value.getData());
                }
            }

            @Override
            public void onFailure(IOException e) {
                listener.onFail(4, error(-1, e == null ? "" : e.getMessage()));
            }
        });
    }

    /**
     * Tells the server a component's result; the callback gets the server's code and message.
     */
    public void syncState(Context context, Map<String, Object> data, Component component,
                          final RpcService.Callback<BaseData> callback) {
        request(context).syncComponentState(data, new RpcService.Callback<GreatWallResponse<BaseData>>() {
            @Override
            public void onSuccess(GreatWallResponse<BaseData> value) {
                if (value == null || parseApiCode(value.getApiCode()) != HttpAction.SUCCESS || value.getData() == null) {
                    callback.onFailure(new IOException("apiCode " + (value == null ? -1 : value.getApiCode())));
                } else {
                    callback.onSuccess(value.getData());
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Asks the server for the chain's final result; the listener gets 0 and the server's data as
     * JSON, or 4 with {code, msg}.
     */
    public void requestFinish(Context context, final com.didi.greatwall.protocol.ComponentListener listener,
                              Map<String, Object> data) {
        request(context).fetchResult(data, new RpcService.Callback<GreatWallResponse<BaseData>>() {
            @Override
            public void onSuccess(GreatWallResponse<BaseData> value) {
                if (value == null || parseApiCode(value.getApiCode()) != HttpAction.SUCCESS || value.getData() == null) {
                    listener.onResult(4, error(value == null ? -1 : value.getApiCode(), value == null ? "" : value.getApiMsg()));
                } else if (parseDataCode(value.getData().code) != HttpAction.SUCCESS) {
                    listener.onResult(4, error(value.getData().code, value.getData().msg));
                } else {
                    listener.onResult(0, error(value.getData().code, value.getData().msg));
                }
            }

            @Override
            public void onFailure(IOException e) {
                listener.onResult(4, error(-1, e == null ? "" : e.getMessage()));
            }
        });
    }

    private static JSONObject error(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
