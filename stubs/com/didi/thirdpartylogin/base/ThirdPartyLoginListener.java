/* Stand-in for the sign-in SDK's com.didi.thirdpartylogin.base.ThirdPartyLoginListener: the outcome
 * of a third-party sign-in. */
package com.didi.thirdpartylogin.base;

public interface ThirdPartyLoginListener {
    void onSucess(String token, String extra);

    void onFailure(Exception exception);
}
