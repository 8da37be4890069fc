/* Stand-in for the Hummer cashier SDK's web container (outside code): shows the intent's page URL in a
 * WebView; back closes it with RESULT_CANCELED. */
package com.didi.pay.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(WebActivityIntent.EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
