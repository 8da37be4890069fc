// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import android.content.Context;

/** Texts and logo of the sign-in home page. */
public abstract class LoginTextAdapter {
    public abstract int getHomeLogoResId(Context context);
    public abstract String getHomeOldTitle(Context context);
    public abstract String getHomeNewSubTitle(Context context);
    public abstract String getHomeOldSubTitle(Context context);
}
