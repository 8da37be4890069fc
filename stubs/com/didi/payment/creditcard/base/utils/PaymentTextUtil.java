/* Stand-in for the payment SDK's text helpers (outside code). */
package com.didi.payment.creditcard.base.utils;

import android.content.Context;

public class PaymentTextUtil {
    public static String removeSpaces(String text) {
        return text == null ? "" : text.replace(" ", "");
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
