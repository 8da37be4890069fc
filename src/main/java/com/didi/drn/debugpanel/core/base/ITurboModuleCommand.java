/*
 * Contract for a debug panel command: getCommandName identifies it, and execute runs it against
 * the React context with optional input data and an optional promise for the result, and may throw
 * JSONException.
 */
package com.didi.drn.debugpanel.core.base;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public interface ITurboModuleCommand {

    @NotNull
    String getCommandName();

    /**
     * 执行命令
     */
    void execute(
            @NotNull ReactApplicationContext reactContext,
            @Nullable ReadableMap data,
            @Nullable Promise promise
    ) throws JSONException;
}
