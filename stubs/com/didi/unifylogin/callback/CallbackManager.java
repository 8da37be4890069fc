// Stand-in for the login SDK's callback registry (sign-in service, not rebuilt): nothing
// registers a login-type callback, so there is none.
package com.didi.unifylogin.callback;

public final class CallbackManager {
    public interface LoginTypeCallback {
        void onSuccess();
    }

    private static LoginTypeCallback sLoginTypeCallback;

    private CallbackManager() {
    }

    public static LoginTypeCallback getLoginTypeCallback() {
        return sLoginTypeCallback;
    }
}
