// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import android.content.Context;

import com.didi.unifylogin.store.LoginStore;

public final class OneLoginFacade {
    private static final LoginConfigApi CONFIG = new LoginConfigApi();
    private static final LoginActionApi ACTION = new LoginActionApi();
    private static final LoginFunctionApi FUNCTION = new LoginFunctionApi();
    private static LoginInitParam sParam;

    private OneLoginFacade() {
    }

    public static void init(Context context, LoginInitParam param) {
        LoginStore.setContext(context);
        sParam = param;
    }

    public static LoginStore getStore() {
        return LoginStore.getInstance();
    }

    public static LoginConfigApi getConfigApi() {
        return CONFIG;
    }

    public static LoginActionApi getAction() {
        return ACTION;
    }

    public static LoginFunctionApi getFunction() {
        return FUNCTION;
    }
}
