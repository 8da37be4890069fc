/*
 * Two-way pipe: Native invokes named JS functions and registers DRNFunction handlers for JS to
 * call.
 */
package com.didi.drn.api;

import org.json.JSONObject;

/**
 * 供给Native与JS通信的管道
 */
public interface DRNMessenger {
    /**
     * Native调用JS方法、事件的管道
     */
    default void invokeJSFunction(String functionName, JSONObject params) {
        // The default only forwards to the deprecated callJSFunction, which implementations still
        // have to supply.
        callJSFunction(functionName, params);
    }

    @Deprecated
    void callJSFunction(String functionName, JSONObject params);

    /**
     * NativeFunction添加到 LocalFunctionCenter供JS侧调用的管道
     * @param functionName 供JS侧调用的方法名
     */
    void addLocalEvent(String functionName, DRNFunction function);
}
