// Stand-in for the maker's push SDK (com.didi.sdk.push.manager): told each (re)connection's outcome.
package com.didi.sdk.push.manager;

public interface ConnectionListener {
    void onConnection(Result result);
}
