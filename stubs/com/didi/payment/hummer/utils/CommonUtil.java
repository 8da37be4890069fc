/* Stand-in for the Hummer cashier's shared hooks (outside code): the host sets the ride-request listener here. */
package com.didi.payment.hummer.utils;

import com.didi.payment.hummer.listener.OnlyCallTaxiListener;

public class CommonUtil {
    public static OnlyCallTaxiListener commonOnlyCallTaxiListener;
}
