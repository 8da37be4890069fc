// Stand-in for the maker's push SDK (com.didi.sdk.push): told the outcome of each connection attempt.
package com.didi.sdk.push;

public interface PushConnectionListener {
    void onConnection(PushConnResult result);
}
