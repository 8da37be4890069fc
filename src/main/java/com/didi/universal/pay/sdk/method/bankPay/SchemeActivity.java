/*
 * Acts as a short-lived landing screen: on creation it broadcasts the bank poll action, reopens
 * the activity held by BankPayMethod when there is one, and finishes itself in every case.
 */
package com.didi.universal.pay.sdk.method.bankPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.payment.base.utils.PayLogUtils;

public class SchemeActivity extends Activity {
    public static final String TAG = "SchemeActivity";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Tell the bank pay flow to start polling, then go back to the paying activity
            Intent pollIntent = new Intent();
            pollIntent.setAction("com.garmetro.action.bankPollAction");
            // LocalBroadcastManager delivers this only to receivers registered inside the same app
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(pollIntent);

            if (BankPayMethod.getActivity() != null) {
                // A new Intent is built from the held activity's class, so it targets that screen
                // type rather than the stored instance.
                Class cls = BankPayMethod.getActivity().getClass();
                PayLogUtils.f("UniversalPay", TAG, "return to activity: " + cls);
                Intent intent = new Intent(this, cls);
                startActivity(intent);
            } else {
                PayLogUtils.d("UniversalPay", TAG, "BankPayMethod Activity is null, could not return correctly.");
            }
        } catch (Exception ex) {
        } finally {
            try {
                // Calling finish in finally closes this screen even when the broadcast or the
                // restart throws.
                finish();
            } catch (Exception ex) {
            }
        }
    }
}
