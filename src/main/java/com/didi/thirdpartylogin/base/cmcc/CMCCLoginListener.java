package com.didi.thirdpartylogin.base.cmcc;

import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;

/**
 * Outcome of the carrier one-tap sign-in; also told when the user leaves the page.
 */
public interface CMCCLoginListener extends ThirdPartyLoginListener {
    void onBack();
}
