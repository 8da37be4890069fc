// Stand-in for the maker's message-center SDK (com.didi.sdk.messagecenter): the app's account data
// the message center signs in to the push connection with (the app provides it as a DRouter service).
package com.didi.sdk.messagecenter;

import com.didi.drouter.service.AnyAbility;

public abstract class AbsMessageCenterDataGenerator implements AnyAbility {
    public abstract String getPhone();

    public abstract boolean isLogin();

    public abstract String getAppType();

    public abstract String getUid();

    public abstract String getToken();
}
