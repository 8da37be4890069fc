// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginFunctionApi {
    private final List<LoginListeners.LoginListener> loginListeners = new CopyOnWriteArrayList<>();

    /** Keeps the listener; it hears of each sign-in. */
    public void addLoginListener(LoginListeners.LoginListener listener) {
        loginListeners.add(listener);
    }

    void notifyLoginSuccess(Activity activity, String ticket) {
        for (LoginListeners.LoginListener listener : loginListeners) {
            listener.onSuccess(activity, ticket);
        }
    }

    /** The session's token does not expire here: there is nothing to refresh. */
    public void refreshToken(Context context) {
    }
}
