// Stand-in for the maker's UniBridge SDK (not served): the answer of a bridge call.
package com.didichuxing.unifybridge.core;

public interface UniBridgeCallback {
    /** result: a JSONObject, a JSONArray or any object (sent on as its JSON form). */
    void onResult(Object result);
}
