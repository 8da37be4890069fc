/* Stand-in for the card SDK's 3-D Secure page (a payment service, not rebuilt): the card is not
 * authenticated, so it closes at once with RESULT_OK and auth_result 1 (failed). */
package com.didi.payment.creditcard.china.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Auth3dsActivity extends Activity {
    public static final int AUTH_FAILED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("auth_result", AUTH_FAILED));
        finish();
    }
}
