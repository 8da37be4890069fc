/* Stand-in for the payment base SDK's web-page opener (outside code): opens pages in the pay web container
 * (com.didi.pay.web.WebProxyActivity). */
package com.didi.payment.base.web;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.pay.web.WebActivityIntent;
import com.didi.pay.web.WebProxyActivity;

public class WebBrowserUtil {

    /** Opens a sign page for a result (param.requestCode). */
    public static void e(WebSignParam param) {
        if (param == null || param.activity == null || TextUtils.isEmpty(param.url)) {
            return;
        }
        WebActivityIntent intent = new WebActivityIntent();
        intent.setClass(param.activity, WebProxyActivity.class);
        intent.setWebUrl(param.url);
        intent.putExtra(WebProxyActivity.EXTRA_TITLE, param.title);
        intent.putExtra(WebProxyActivity.EXTRA_POST_DATA, param.postData);
        intent.putExtra(WebProxyActivity.EXTRA_BACK_URL, param.backUrl);
        param.activity.startActivityForResult(intent, param.requestCode);
    }

    public static void openWebPage(Activity activity, String url, String title) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebActivityIntent intent = new WebActivityIntent();
        intent.setClass(activity, WebProxyActivity.class);
        intent.setWebUrl(url);
        intent.putExtra(WebProxyActivity.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}
