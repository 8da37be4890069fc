/* Stand-in for the Hummer cashier SDK (a payment core, not rebuilt): a cashier page view for a given page id and URL. */
package com.didi.pay;

import android.content.Context;

import com.didi.payment.hummer.base.UPHMBaseView;

public class HummerPayView extends UPHMBaseView {

    public HummerPayView(Context context, String pageId, String pageUrl) {
        super(context, pageId, pageUrl);
    }
}
