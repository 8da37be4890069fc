// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. No sign-in service runs here: the store starts signed out and nothing signs it in.
package com.didi.unifylogin.api;

import android.content.Context;
import android.util.Log;

import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;

/** The sign-in pages can't open here: each page call answers as if the user backed out. */
public class LoginActionApi {
    private static final String TAG = "OneLogin";

    public void loginOut(Context context) {
        LoginStore.getInstance().loginOut();
    }

    public void go2Login(Context context) {
        Log.i(TAG, "go2Login: no sign-in service in this build");
    }

    public void go2ModifyPassword(Context context, LoginListeners.ModifyPasswordListener listener) {
        if (listener != null) listener.onCancel();
    }

    public void go2ChangePhone(Context context, LoginListeners.SetCellListener listener) {
        if (listener != null) listener.onCancel();
    }

    public void go2CancellationAccount(Context context, LoginListeners.CancelAccFinishListener listener) {
        if (listener != null) listener.onCancel();
    }
}
