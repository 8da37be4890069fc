/* Stand-in for the wallet SDK's utilities (outside code): the status bar's height. */
package com.didi.didipay.pay.util;

import android.content.Context;

public class DidipayUtils {

    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
