/* Stand-in for the Hummer cashier SDK (a payment core, not rebuilt): the cashier page view of this kind. */
package com.didi.pay;

import android.content.Context;

import com.didi.payment.hummer.base.UPHMBaseView;

public class HummerExternalPayView extends UPHMBaseView {

    public HummerExternalPayView(Context context) {
        super(context, "unipay_hummer_external", null);
    }
}
