/* Stand-in for the one-key (operator number) sign-in channel: a sign-in service, so it signs no
 * one in; a login attempt answers with a failure. */
package com.didi.onekeylogin;

import android.app.Activity;
import android.content.Context;

import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.cmcc.AbsCMCCLogin;
import com.didi.thirdpartylogin.base.cmcc.CMCCLoginListener;
import com.didi.thirdpartylogin.base.cmcc.CMCCLoginViewBase;

/**
 * Both login overloads only hand a non-null listener an UnsupportedOperationException; the stored
 * context, key and consent flag are never read.
 */
public class OneKeyAliLoginHelper extends AbsCMCCLogin {
    private final Context context;
    private final String secretKey;
    private final boolean privacyAgreed;

    public OneKeyAliLoginHelper(Context context, String secretKey, boolean privacyAgreed) {
        super("ali_one_key");
        this.context = context;
        this.secretKey = secretKey;
        this.privacyAgreed = privacyAgreed;
    }

    @Override
    public void login(Activity activity, ThirdPartyLoginListener listener) {
        if (listener != null) {
            listener.onFailure(new UnsupportedOperationException("one-key sign-in is not available"));
        }
    }

    @Override
    public void login(Activity activity, CMCCLoginViewBase viewBase, CMCCLoginListener listener) {
        if (listener != null) {
            listener.onFailure(new UnsupportedOperationException("one-key sign-in is not available"));
        }
    }
}
