// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. No sign-in service runs here: the store starts signed out and nothing signs it in.
package com.didi.unifylogin.api;

import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginFunctionApi {
    private final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();

    /** Keeps the listener; with no sign-in service it is never called. */
    public void addLoginListener(LoginListeners.LoginListener listener) {
        loginListeners.add(listener);
    }

    /** There is no session to refresh here. */
    public void refreshToken(Context context) {
    }
}
