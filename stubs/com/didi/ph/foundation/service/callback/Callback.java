/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.foundation.service.callback;

public interface Callback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
