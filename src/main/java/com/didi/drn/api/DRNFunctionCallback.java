package com.didi.drn.api;

import org.json.JSONObject;

/**
 * Hands the result of a page's native function back to the script that called it.
 */
public interface DRNFunctionCallback {
    void onResult(JSONObject result);
}
