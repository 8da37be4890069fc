/* Stand-in for the sign-in SDK's com.didi.thirdpartylogin.base.ThirdPartyLoginManager: the
 * third-party sign-in channels the app registers, and the one-key (operator) channel. */
package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.cmcc.AbsCMCCLogin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThirdPartyLoginManager {
    private static final List<AbsThirdPartyLoginBase> LOGINS = new CopyOnWriteArrayList<>();
    private static volatile AbsCMCCLogin oneKeyLogin;

    private ThirdPartyLoginManager() {
    }

    public static void registerLogin(AbsThirdPartyLoginBase login) {
        if (login != null && !LOGINS.contains(login)) {
            LOGINS.add(login);
        }
    }

    public static void setOneKeyLogin(AbsCMCCLogin login) {
        oneKeyLogin = login;
    }
}
