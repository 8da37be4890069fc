/* Stand-in for the card SDK's CVV entry page for token pay (a payment service, not rebuilt): it issues no
 * pay token and closes at once with RESULT_CANCELED. */
package com.didi.payment.creditcard.china.unionpay;

import android.app.Activity;
import android.os.Bundle;

public class GetCvvActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
