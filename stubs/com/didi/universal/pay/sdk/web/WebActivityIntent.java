/* Stand-in for the universal cashier SDK's web page intent (outside code): an intent with the page
 * URL whose action names the page's container class, as the cashier hosts expect (they resolve the
 * action with Class.forName); the container is the payment web page com.didi.pay.web.WebProxyActivity. */
package com.didi.universal.pay.sdk.web;

import com.didi.pay.web.WebProxyActivity;

public class WebActivityIntent extends com.didi.pay.web.WebActivityIntent {

    public WebActivityIntent() {
        setAction(WebProxyActivity.class.getName());
    }
}
