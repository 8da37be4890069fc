// Stand-in for the login SDK's request callback base (sign-in service, not rebuilt): a response
// that handleResponse does not take, or a failure, is shown as an error on the screen.
package com.didi.unifylogin.utils.simplifycode;

import android.content.Context;

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class LoginServiceCallback<T> implements RpcService.Callback<T> {
    protected final ILoginBaseFragment fragment;
    protected final Context context;

    public LoginServiceCallback(ILoginBaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getBaseContext();
    }

    /** @return true when the response was handled */
    public abstract boolean handleResponse(T response);

    @Override
    public void onSuccess(T response) {
        if (response == null || !handleResponse(response)) {
            fragment.showError(null);
        }
    }

    @Override
    public void onFailure(IOException e) {
        fragment.showError(e == null ? null : e.getMessage());
    }
}
