// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. No sign-in service runs here: the store starts signed out and nothing signs it in.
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
