/* Stand-in for the card SDK's phone country list (outside code): keeps the application context it is given. */
package com.didi.payment.creditcard.china.unionpay.country;

import android.content.Context;

public class CountryManager {
    private static final CountryManager INSTANCE = new CountryManager();
    private Context context;

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
