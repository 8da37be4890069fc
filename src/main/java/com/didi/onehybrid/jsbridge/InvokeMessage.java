/*
 * Immutable record of one bridge call, parsed by fromJson and read by
 * WebViewJavascriptBridge.handleInvoke. args is never null: the constructor substitutes an empty
 * array.
 */
package com.didi.onehybrid.jsbridge;

import org.json.JSONArray;
import org.json.JSONObject;

/** One call from a page: module, function, arguments and the id of the page's callback. */
public class InvokeMessage {
    private final String moduleName;
    private final String functionName;
    private final JSONArray args;
    private final String callbackId;

    public InvokeMessage(String moduleName, String functionName, JSONArray args, String callbackId) {
        this.moduleName = moduleName;
        this.functionName = functionName;
        this.args = args != null ? args : new JSONArray();
        this.callbackId = callbackId;
    }

    /** Reads {"module", "method", "arguments", "callbackId"} as the page's bridge script sends it. */
    public static InvokeMessage fromJson(String json) throws org.json.JSONException {
        JSONObject obj = new JSONObject(json);
        // Normalizes "arguments". An array is used as is, and a lone value such as "x" becomes
        // ["x"]. A missing key or JSON null gives [].
        Object arguments = obj.opt("arguments");
        JSONArray args;
        if (arguments instanceof JSONArray) {
            args = (JSONArray) arguments;
        } else {
            args = new JSONArray();
            if (arguments != null && arguments != JSONObject.NULL) {
                args.put(arguments);
            }
        }
        // The null fallback keeps an absent callbackId null rather than an empty string.
        String callbackId = obj.optString("callbackId", null);
        // module and method fall back to empty strings when absent. Malformed JSON throws
        // JSONException to the caller.
        return new InvokeMessage(obj.optString("module"), obj.optString("method"), args, callbackId);
    }

    public String moduleName() {
        return moduleName;
    }

    public String functionName() {
        return functionName;
    }

    public JSONArray args() {
        return args;
    }

    public String callbackId() {
        return callbackId;
    }

    @Override
    public String toString() {
        return "InvokeMessage(module=" + moduleName + ", function=" + functionName + ", args=" + args
                + ", callbackId=" + callbackId + ")";
    }
}
