// Stand-in for the login SDK's base screen ability (sign-in service, not rebuilt).
package com.didi.unifylogin.base.view.ability;

import android.content.Context;

public interface ILoginBaseFragment {
    Context getBaseContext();

    void showError(String message);
}
