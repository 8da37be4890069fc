// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import com.didi.unifylogin.listener.LoginListeners;

public class LoginInitParam {
    public final int role;
    public LoginListeners.NetModeListener netModeListener;
    public LoginListeners.WebViewListener webViewListener;
    public LoginListeners.LocationListener locationListener;
    public boolean isGlobal;

    public LoginInitParam(int role) {
        this.role = role;
    }
}
