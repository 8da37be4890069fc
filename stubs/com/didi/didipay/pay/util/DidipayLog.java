/* Stand-in for the wallet SDK's utilities (outside code): debug log lines under the tag "Didipay". */
package com.didi.didipay.pay.util;

import android.util.Log;

public class DidipayLog {

    public static void d(String msg) {
        Log.d("Didipay", msg);
    }
}
