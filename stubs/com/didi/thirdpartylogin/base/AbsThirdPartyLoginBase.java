/* Stand-in for the sign-in SDK's com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase: one
 * third-party sign-in channel, known by its id. A sign-in service: no channel signs anyone in here. */
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.content.Intent;

public abstract class AbsThirdPartyLoginBase {
    protected final String tid;

    public AbsThirdPartyLoginBase(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public abstract void login(Activity activity, ThirdPartyLoginListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
