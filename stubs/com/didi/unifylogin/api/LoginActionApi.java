// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;

/** The sign-in pages can't open here: go2Login signs in at once; each other page call answers as if the user backed out. */
public class LoginActionApi {

    public void loginOut(Context context) {
        LoginStore.getInstance().loginOut();
    }

    /**
     * A new session, with the phone the app prefilled or else the device's own number (as one-key
     * sign-in takes it); the app's login listeners then hear of it with its ticket. No page opens.
     */
    public void go2Login(Context context) {
        LoginStore store = LoginStore.getInstance();
        store.newSession(store.getPhone().isEmpty() ? devicePhone(context) : store.getPhone());
        OneLoginFacade.getFunction().notifyLoginSuccess(null, store.getToken());
    }

    private static String devicePhone(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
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
