/*
 * Exposes a native bridge to JavaScript as the RTNUnifyBridge module, forwarding calls to an
 * RNUniBridge that the constructor creates and gives the React context. loadAllMethods, callFusion
 * and callNative pass requests to that bridge and settle the JS promise through handleResult,
 * which turns JSONObject and JSONArray results into React maps and arrays and serializes anything
 * else to a JSON string with Gson. callFusion and callNative run on the UI thread, except
 * callNative's localEvent case, which goes straight to LocalEventModule. postDRNMessage handles
 * lifecycle messages by finding the container for a root tag and recording render timing.
 */
package com.didi.drn.turbo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.api.DRNFunctionCallback;
import com.didi.drn.api.core.DRNContainer;
import com.didi.drn.localevent.LocalEventModule;
import com.didi.drn.util.ContainerRegistry;
import com.didi.drn.util.Logger;
import com.didi.drn.util.TrackerPerformance;
import com.didichuxing.unifybridge.adapter.rn.IRNUniBridge;
import com.didichuxing.unifybridge.adapter.rn.RNUniBridge;
import com.facebook.fbreact.specs.NativeDRNUnifyBridgeSpec;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSONArguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "RTNUnifyBridge")
public class UnifyBridgeModule extends NativeDRNUnifyBridgeSpec {
    /**
     * Message and event names that postDRNMessage compares incoming values against.
     */
    public static final String DRN_LIFECYCLE = "DRN_LIFECYCLE";
    public static final String DRN_LIFECYCLE_AFTER_RENDER = "DRN_LIFECYCLE_AFTER_RENDER";
    public static final String DRN_LIFECYCLE_BEFORE_CREATE = "DRN_LIFECYCLE_BEFORE_CREATE";

    /**
     * Module name returned by getName and used as the lookup key in DRNTurboReactPackage; it must
     * match the ReactModule annotation.
     */
    public static String NAME = "RTNUnifyBridge";
    /**
     * Rejection code for every failure this module reports to JavaScript.
     */
    private static final String ERROR_INVALID_UNIFY_BRIDGE_MODULE = "ERROR_INVALID_UNIFY_BRIDGE_MODULE";
    private ReactApplicationContext mReactApplicationContext;

    /**
     * Assigned once in the constructor; every call into native code goes through this object.
     */
    private final IRNUniBridge uniBridge;

    public UnifyBridgeModule(ReactApplicationContext context) {
        super(context);
        uniBridge = new RNUniBridge();
        uniBridge.setContext(context);
        this.mReactApplicationContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    @Nullable
    public IRNUniBridge getUniBridge() {
        return uniBridge;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    @ReactMethod
    public void loadAllMethods(Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "loadAllMethods start");
        if (uniBridge != null) {
            // The bridge calls back with its result, and handleResult resolves or rejects the
            // promise; nothing is settled here directly.
            uniBridge.loadAllMethods(result -> handleResult(promise, result));
        } else {
            WritableMap errorMap = getWritableMap(-1, "uniBridge is null");
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
        }
    }

    @Override
    @ReactMethod
    public void callFusion(String func, ReadableMap param, Promise promise) {
        // Logs param.toString(), the same string form passed to the bridge; a null param would
        // throw here, before the UI-thread hop.
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "callFusion: func is: " + func + ",param is: " + param.toString());
        // The bridge call is handed to the UI thread, so the promise may settle after this method
        // returns, and an exception inside run is not caught here.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uniBridge != null) {
                    uniBridge.callFusion(func, param.toString(), result -> handleResult(promise, result));
                } else {
                    WritableMap errorMap = getWritableMap(-1, "uniBridge is null");
                    promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
                }
            }
        });
    }

    @Override
    @ReactMethod
    public void callNative(String func, ReadableMap param, Promise promise) {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "callNative: func is: " + func + ",param is: " + param.toString());

        try {
            // localEvent is matched by exact string. Its callback converts the JSON reply to a
            // ReadableMap, and a conversion failure rejects with the localEvent error message.
            if ("localEvent".equals(func)) {
                //local 事件拦截，不需要进行线程转换
                LocalEventModule.INSTANCE.invokeLocalEvent(param.toString(), new DRNFunctionCallback() {
                    @Override
                    public void onResult(@NonNull JSONObject jsonObject) {
                        try {
                            ReadableMap map = JSONArguments.fromJSONObject(jsonObject);
                            promise.resolve(map);
                        } catch (JSONException e) {
                            WritableMap errorMap = errorMap(-1, "rootViewTag or localEvent is illegal");
                            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
                            e.printStackTrace();
                        }
                    }
                });
            } else {

                // Every other func goes to the bridge on the UI thread, as in callFusion. The
                // surrounding try only catches failures raised while scheduling, not those inside
                // run.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uniBridge != null) {
                            uniBridge.callNative(func, param.toString(), result -> handleResult(promise, result));
                        } else {
                            WritableMap errorMap = getWritableMap(-1, "uniBridge is null");
                            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Reached when LocalEventModule or the scheduling throws synchronously; rejects with
            // errCode -1.
            e.printStackTrace();
            WritableMap errorMap = errorMap(-1, "invoke is failed");
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
        }
    }

    @NonNull
    private static WritableMap getWritableMap(int errCode, String errMsg) {
        WritableMap errorMap = Arguments.createMap();
        errorMap.putInt("errCode", errCode);
        errorMap.putString("errMsg", errMsg);
        errorMap.putBoolean("success", false);
        return errorMap;
    }

    /**
     * A null result rejects with -2, and JSON types resolve as React structures. Any other object
     * resolves as a JSON string; for example, an object with field a=1 becomes the string {"a":1}.
     * Conversion errors reject with -1.
     */
    private void handleResult(Promise promise, Object result) {
        if (result == null) {
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, getWritableMap(-2, "return data is null"));
            return;
        }
        try {
            if (result instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result;
                ReadableMap map = JSONArguments.fromJSONObject(jsonObject);
                promise.resolve(map);
            } else if (result instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) result;
                ReadableArray array = JSONArguments.fromJSONArray(jsonArray);
                promise.resolve(array);
            } else {
                Logger.INSTANCE.logTagged("UnifyBridgeModule", "result is object,auto covert to json");
                // JavaScript receives a string it must parse itself, not a map.
                String json = new Gson().toJson(result);
                promise.resolve(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WritableMap errorMap = getWritableMap(-1, "invoke is failed");
            promise.reject(ERROR_INVALID_UNIFY_BRIDGE_MODULE, errorMap);
        }
    }

    @Override
    public void postDRNMessage(String message, ReadableMap params, Promise promise) throws JSONException {
        Logger.INSTANCE.logTagged("UnifyBridgeModule", "postDRNMessage: func is: " + message + ",param is: " + params.toString());
        if(mReactApplicationContext != null){
            // Only a DRN_LIFECYCLE message with the after-render event and a container found for
            // rootTag records timing: renderFinish on the container, a PageRenderEnd stage and a
            // PageRender metric under the container's trace id, then onRenderSuccess.
            if(UnifyBridgeModule.DRN_LIFECYCLE.equals(message)) {
                String eventName = params.getString("eventName");
                int rootTag = params.getInt("rootTag");
                // rootTag selects which root view's container to resolve; if none is found, all
                // recording is skipped.
                DRNContainer container = (DRNContainer) ContainerRegistry.resolveContainer(mReactApplicationContext, rootTag);
                if (UnifyBridgeModule.DRN_LIFECYCLE_AFTER_RENDER.equals(eventName)
                        && container != null) {
                    container.onPerformanceItem("renderFinish", System.currentTimeMillis());
                    TrackerPerformance.recordEvent(container.getFTraceId(), "PageRenderEnd", System.currentTimeMillis(), "NA", "stage", "");
                    TrackerPerformance.recordEvent(container.getFTraceId(), "PageRender", System.currentTimeMillis(), "NA", "metric", "");
                    container.onRenderSuccess(rootTag);
                }
            }
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("success", true);
        promise.resolve(map);
    }

    /**
     * Replaces the context the bridge works with; the constructor first sets it to the React
     * context.
     */
    public void setUniBridgeContext(Context context) {
        if (uniBridge != null) {
            uniBridge.setContext(context);
        }
    }

    /**
     * Static accessors give outside code the private bridge and result handling; resolveResult
     * follows the same rules as handleResult.
     */
    public static IRNUniBridge bridgeOf(com.didi.drn.turbo.UnifyBridgeModule instance) {
        return instance.uniBridge;
    }

    public static void resolveResult(com.didi.drn.turbo.UnifyBridgeModule instance, Promise promise, Object resultObj) {
        instance.handleResult(promise, resultObj);
    }

    /**
     * Public alias of getWritableMap for callers outside this class.
     */
    public static WritableMap errorMap(int errCode, String errMsg) {
        return getWritableMap(errCode, errMsg);
    }
}
