// Stand-in for the maker's UniBridge SDK (not served): a native method callable from scripts.
package com.didichuxing.unifybridge.core;

import android.content.Context;

import org.json.JSONObject;

public interface UniBridgeMethod {
    void invoke(Context context, JSONObject params, UniBridgeCallback callback);
}
