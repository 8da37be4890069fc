/* Stand-in for the payment base SDK's web-page parameters (outside code): a sign page to open for a result. */
package com.didi.payment.base.web;

import android.app.Activity;

public class WebSignParam {
    public Activity activity;
    public String title;
    public String url;
    /** Sent as the page's POST body; null loads the page with GET. */
    public String postData;
    /** The page the sign flow returns to: reaching it ends the page with RESULT_OK. */
    public String backUrl;
    public int requestCode;
}
