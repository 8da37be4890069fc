/* Stand-in for the wallet SDK's utilities (outside code): the national-crypto strategy switch, as the remote toggle "didipay_security_strategy" gives it ("" when off). */
package com.didi.didipay.pay.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class DidiPayApolloUtil {

    public static String getSMApollo() {
        IToggle toggle = Apollo.n("didipay_security_strategy");
        return toggle != null && toggle.a() ? "1" : "";
    }
}
