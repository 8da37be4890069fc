/* Stand-in for the wallet SDK's host-app service (outside code); the app provides it through ServiceRegistry. */
package com.didi.didipay.pay;

import android.app.Activity;
import android.content.Context;

public interface IDidiPayInitService {
    void addGlobalDeviceParams();

    Context getApplicationContext();

    IBizParamWithToken getBizParam();

    void openContainerWebView(Activity activity, String url);
}
