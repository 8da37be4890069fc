/*
 * Starts a verification scene for an Activity. requestScene copies the caller's Bundle into
 * request parameters and sends them through an RPC service. From the response's api code and data
 * code it retries, reports an outcome code to the ComponentListener, or hands off to
 * dispatchScene, which passes some codes to a fresh ComponentStack. resultMap and retryCount live
 * on the instance, so they carry over across retries and repeated calls, and resultMap goes to
 * TraceEventHandler after each response or failure.
 */
package com.didi.greatwall.frame.manager;

import android.app.Activity;
import android.os.Bundle;

import com.didi.greatwall.frame.http.GreatWallHttp;
import com.didi.greatwall.frame.http.GreatWallHttp.HttpAction;
import com.didi.greatwall.frame.http.GreatWallResponse;
import com.didi.greatwall.frame.http.StartSceneResponseData;
import com.didi.greatwall.frame.http.TraceEventHandler;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.greatwall.util.log.GLogger;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentManagerService {
    public GLogger logger = GLogger.getLogger("ComponentManagerService");
    public Activity activity;
    /**
     * Checks below use post-increment, so a retry is allowed only while this is 0 or 1: at most
     * two retries in all, shared by every requestScene call on this instance.
     */
    public int retryCount;
    /**
     * Trace payload reused for every report from this instance; keys from earlier calls stay
     * unless overwritten.
     */
    public Map<String, Object> resultMap = new HashMap<>();

    /**
     * A null Bundle gives an empty object; a value JSONObject.put rejects, such as a non-finite
     * double, is skipped with a stack trace instead of ending the loop.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonData = new JSONObject();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                bundle.get(key);
                try {
                    jsonData.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonData;
    }

    /**
     * Does nothing when either argument is null or the Bundle is empty; same-named keys already in
     * map are overwritten.
     */
    public static void copyBundle(Bundle bundle, Map<String, Object> map) {
        if (bundle != null && map != null && !bundle.isEmpty()) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                map.put(key, bundle.get(key));
            }
        }
    }

    /**
     * The Activity must be non-null: it feeds the RPC factory and the finishing check, and its
     * application context initialises SystemUtil.
     */
    public ComponentManagerService(Activity activity) {
        this.activity = activity;
        SystemUtil.init(activity.getApplicationContext());
    }

    public void requestScene(final Bundle bundle, final ComponentListener listener) {
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(activity);
        final GreatWallHttp.GreatWallRequest request = rpcServiceFactory.newRpcService(GreatWallHttp.GreatWallRequest.class, GreatWallHttp.HOST);
        Map<String, Object> paramUtil = new HashMap<>();
        copyBundle(bundle, paramUtil);

        // Raw Bundle entries are also traced, with the whole Bundle as JSON under params.
        resultMap.putAll(paramUtil);
        resultMap.put("cmd", "REQCOMP");
        resultMap.put("params", bundleToJson(bundle));

        request.startScene(paramUtil, new RpcService.Callback<GreatWallResponse<StartSceneResponseData>>() {
            @Override
            public void onSuccess(GreatWallResponse<StartSceneResponseData> value) {
                logger.info("init scene success,retryCount = " + retryCount + ",value = " + value);
                if (value == null) {
                    listener.onResult(4, null);
                } else if (value.getData() == null) {
                    // With no data the api code alone decides; a retry re-enters requestScene with
                    // the same Bundle and listener, and this response is still traced below.
                    if (GreatWallHttp.actionOfApiCode(value.getApiCode()) == HttpAction.RETRY && retryCount++ < 2) {
                        requestScene(bundle, listener);
                    } else if (listener != null) {
                        listener.onResult(4, null);
                    }
                } else {
                    int apiCode = value.getApiCode();
                    StartSceneResponseData headData = value.getData();
                    resultMap.put("code", headData.getCode());

                    // Failure payload shaped as {"result":{"code":..,"msg":..}}, built before
                    // branching so every failure path below can send it.
                    JSONObject exceptionErrData = new JSONObject();
                    try {
                        JSONObject errMsgData = new JSONObject();
                        errMsgData.put("code", headData.getCode());
                        errMsgData.put("msg", headData.getMsg());
                        exceptionErrData.put("result", errMsgData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The api code is checked first, and the data code is consulted only when it
                    // maps to SUCCESS. Data codes 100003 and 100001 go on whatever actionOfCode
                    // returns for them; for example 100001 reaches dispatchScene.
                    HttpAction httpAction = GreatWallHttp.actionOfApiCode(apiCode);
                    if (httpAction == HttpAction.SUCCESS) {
                        HttpAction action = GreatWallHttp.actionOfCode(headData.getCode());
                        if (action == HttpAction.SUCCESS || headData.getCode() == 100003 || headData.getCode() == 100001) {
                            StartSceneResponseData responseData = value.getData();
                            if (listener != null) {
                                if (responseData == null) {
                                    listener.onResult(4, exceptionErrData);
                                } else if (responseData.getCode() == 100000){
                                    listener.onResult(0, null);
                                } else {
                                    dispatchScene(bundle, listener, responseData);
                                }
                            }
                        } else if (action == HttpAction.RETRY && retryCount++ < 2) {
                            requestScene(bundle, listener);
                        } else if (listener != null) {
                            listener.onResult(4, exceptionErrData);
                        }
                    } else if (httpAction == HttpAction.RETRY && retryCount++ < 2) {
                        requestScene(bundle, listener);
                    } else if (listener != null) {
                        listener.onResult(4, exceptionErrData);
                    }
                }
                // Runs on every success callback, including one that just started a retry, so one
                // scene can be traced several times.
                TraceEventHandler.report(resultMap);
            }

            @Override
            public void onFailure(IOException e) {
                logger.error("init scene onFailure", e);
                if (listener != null) {
                    listener.onResult(4, null);
                }
                // -1 marks a transport failure in the trace; this path never retries.
                resultMap.put("code", -1);
                TraceEventHandler.report(resultMap);
            }
        });
    }

    /**
     * 根据不一样的错误code来处理相应的数据
     */
    public final void dispatchScene(Bundle bundle, ComponentListener listener, StartSceneResponseData headData) {
        // When the Activity is finishing, nothing runs and the listener is not called. Code 100000
        // reports 0, 100003 and 100001 each start a new ComponentStack, and any other code does
        // nothing.
        boolean finishing = activity.isFinishing();
        logger.debug("begin doBrick....... activity finish = " + finishing);
        if (finishing) {
            return;
        }
        int code = headData.getCode();
        if (code == 100000) {
            if (listener != null) {
                listener.onResult(0, null);
            }
        } else if (code == 100003) {
            new ComponentStack().start(activity, bundle, listener, headData);
        } else if (code == 100001) {
            new ComponentStack().start(activity, bundle, listener, headData);
        }
    }

}
