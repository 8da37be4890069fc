/*
 * invoke receives JSON bridge calls from the page off the main thread, parses them and posts their
 * dispatch to the main thread. handleInvoke resolves the target through BridgeModuleController and
 * creates one module instance per class on first use. It fills the parameters from the method's
 * types and calls the method reflectively between the BridgeSetting hooks. executeScript sends
 * scripts back into the page.
 */
package com.didi.onehybrid.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didi.onehybrid.BridgeSetting;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.util.log.FusionLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * The page side of the bridge: a page calls {@link #invoke(String)} (injected under the name
 * "Fusion"), the call is dispatched to the registered module's method, and callbacks run
 * "Fusion.callbackJS" in the page.
 */
public class WebViewJavascriptBridge {
    public static final String JS_NAME = "Fusion";

    private final HybridableContainer container;
    /**
     * One instance per module class for the life of this bridge, so state that a module keeps
     * survives between calls.
     */
    private final Map<Class<?>, Object> moduleInstances = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJavascriptBridge(HybridableContainer container) {
        this.container = container;
    }

    @JavascriptInterface
    public void invoke(String message) {
        try {
            final InvokeMessage invokeMessage = InvokeMessage.fromJson(message);
            mainHandler.post(() -> handleInvoke(invokeMessage));
        } catch (JSONException e) {
            FusionLog.log("bad bridge message: " + message);
        }
    }

    /** Calls the module method; returns its result, or null when no such method is exported. */
    public Object handleInvoke(InvokeMessage message) {
        Pair<Class<?>, Method> target = BridgeModuleController.findExportMethod(message.moduleName(), message.functionName());
        if (target == null || target.getSecond() == null) {
            FusionLog.log("no export method " + message.moduleName() + "." + message.functionName());
            return null;
        }
        BridgeSetting bridgeSetting = FusionEngine.getConfig().getBridgeSetting();
        // The before hook runs only once a method is found. The after hook runs only when the call
        // returns without throwing.
        bridgeSetting.beforeInvokeJSMethod(message);
        Method method = target.getSecond();
        Object instance = moduleInstances.get(target.getFirst());
        if (instance == null) {
            instance = BridgeModuleController.createExportInstance(target.getFirst(), container);
            if (instance == null) {
                return null;
            }
            moduleInstances.put(target.getFirst(), instance);
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] params = new Object[types.length];
        JSONArray args = message.args();
        int argIndex = 0;
        // Each CallbackFunction parameter gets a callback carrying the message's callbackId and
        // uses up no argument. Other parameters take the JSON args in order. Example: for a method
        // (JSONObject, CallbackFunction) and args [{"a":1}], the object fills slot 0 and the
        // callback fills slot 1.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == CallbackFunction.class) {
                params[i] = new DefaultCallbackToJS(this, message.callbackId(), message.functionName());
            } else {
                Object arg = args.opt(argIndex++);
                // A JSONObject parameter never receives null: a missing or non-object argument
                // becomes an empty object.
                if (types[i] == JSONObject.class && !(arg instanceof JSONObject)) {
                    arg = new JSONObject();
                }
                // A missing argument, or one that is not an instance of the parameter type, is
                // passed as null.
                params[i] = types[i].isInstance(arg) ? arg : null;
            }
        }
        try {
            Object result = method.invoke(instance, params);
            bridgeSetting.afterInvokeJSMethod(message);
            return result;
        } catch (Exception e) {
            FusionLog.log("bridge call failed: " + message + " " + e);
            return null;
        }
    }

    /** Runs a script in the page, on the main thread. */
    public void executeScript(final String script) {
        final WebView webView = container.getWebView();
        if (webView == null) {
            return;
        }
        // WebView must be driven from the main thread, so calls from other threads are posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            mainHandler.post(() -> webView.loadUrl(script));
        }
    }
}
