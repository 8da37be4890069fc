// Stand-in for the maker's UniBridge SDK (not served): dispatches React Native calls to the
// methods registered in UniBridge.
package com.didichuxing.unifybridge.adapter.rn;

import android.content.Context;

import com.didichuxing.unifybridge.core.UniBridge;
import com.didichuxing.unifybridge.core.UniBridgeCallback;
import com.didichuxing.unifybridge.core.UniBridgeMethod;

import org.json.JSONObject;

/**
 * Both call kinds take one path: find the method in UniBridge, parse params (null or empty gives
 * {}), invoke it with the stored context; unknown names, bad JSON or runtime exceptions answer a
 * UniBridge error.
 */
public class RNUniBridge implements IRNUniBridge {
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void loadAllMethods(UniBridgeCallback callback) {
        callback.onResult(UniBridge.methodNames());
    }

    @Override
    public void callFusion(String func, String params, UniBridgeCallback callback) {
        call(func, params, callback);
    }

    @Override
    public void callNative(String func, String params, UniBridgeCallback callback) {
        call(func, params, callback);
    }

    private void call(String func, String params, UniBridgeCallback callback) {
        UniBridgeMethod method = UniBridge.find(func);
        if (method == null) {
            callback.onResult(UniBridge.error(UniBridge.CODE_NOT_FOUND, "method not found: " + func));
            return;
        }
        JSONObject json;
        try {
            json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            callback.onResult(UniBridge.error(UniBridge.CODE_BAD_PARAMS, "params are not a JSON object"));
            return;
        }
        try {
            method.invoke(context, json, callback);
        } catch (RuntimeException e) {
            callback.onResult(UniBridge.error(UniBridge.CODE_FAILED, String.valueOf(e.getMessage())));
        }
    }
}
