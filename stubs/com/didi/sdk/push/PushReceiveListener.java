// Stand-in for the maker's push SDK (com.didi.sdk.push): receives pushed responses of one type.
package com.didi.sdk.push;

public interface PushReceiveListener<T> {
    void onReceive(T response);
}
