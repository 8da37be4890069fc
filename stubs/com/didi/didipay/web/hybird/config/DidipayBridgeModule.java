/* Stand-in for the wallet SDK's hybrid bridge (outside code): the native functions a wallet page may call
 * by name. A call runs the function with the page's arguments; its result is the call's answer, and
 * the function may answer later through its callback function. */
package com.didi.didipay.web.hybird.config;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DidipayBridgeModule {

    /** One native function of the bridge. */
    public abstract static class Function {
        private DidipayCallbackFunction callbackFunction;

        public abstract JSONObject execute(JSONObject params);

        /** The page's callback of the current call, or null. */
        public DidipayCallbackFunction getCallbackFunction() {
            return callbackFunction;
        }

        void setCallbackFunction(DidipayCallbackFunction callbackFunction) {
            this.callbackFunction = callbackFunction;
        }
    }

    private final Map<String, Function> functions = new HashMap<>();

    public void addFunction(String name, Function function) {
        functions.put(name, function);
    }

    public Function getFunction(String name) {
        return functions.get(name);
    }

    /** Runs function name with params; null when there is no such function. */
    public JSONObject call(String name, JSONObject params, DidipayCallbackFunction callback) {
        Function function = functions.get(name);
        if (function == null) {
            return null;
        }
        function.setCallbackFunction(callback);
        return function.execute(params == null ? new JSONObject() : params);
    }
}
