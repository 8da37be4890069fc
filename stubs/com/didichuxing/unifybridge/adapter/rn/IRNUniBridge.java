// Stand-in for the maker's UniBridge SDK (not served): the bridge as a React Native module sees it.
package com.didichuxing.unifybridge.adapter.rn;

import android.content.Context;

import com.didichuxing.unifybridge.core.UniBridgeCallback;

public interface IRNUniBridge {
    void setContext(Context context);

    void loadAllMethods(UniBridgeCallback callback);

    /** A call expecting the fused (web-compatible) answer form. */
    void callFusion(String func, String params, UniBridgeCallback callback);

    void callNative(String func, String params, UniBridgeCallback callback);
}
