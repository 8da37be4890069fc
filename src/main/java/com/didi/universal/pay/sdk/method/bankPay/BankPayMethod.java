package com.didi.universal.pay.sdk.method.bankPay;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Bank pay: remembers the activity that opened the bank's page, so that SchemeActivity can bring
 * the user back to it when the bank returns through the scheme.
 */
public class BankPayMethod {
    private static WeakReference<Activity> sActivity;

    public BankPayMethod(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    /** The paying activity, or null once it is gone. */
    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }
}
