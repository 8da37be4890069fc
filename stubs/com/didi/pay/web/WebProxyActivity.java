/* Stand-in for the Hummer cashier SDK's web container (outside code): shows the intent's page URL in a
 * WebView (POSTing the post-data extra when given); reaching the back-url extra ends it with RESULT_OK and
 * that URL; back closes it with RESULT_CANCELED. */
package com.didi.pay.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;

public class WebProxyActivity extends Activity {
    public static final String EXTRA_TITLE = "web_title";
    public static final String EXTRA_POST_DATA = "web_post_data";
    public static final String EXTRA_BACK_URL = "web_back_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String backUrl = getIntent().getStringExtra(EXTRA_BACK_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(backUrl) && url != null && url.startsWith(backUrl)) {
                    setResult(RESULT_OK, new Intent().putExtra("url", url));
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(WebActivityIntent.EXTRA_URL);
        String postData = getIntent().getStringExtra(EXTRA_POST_DATA);
        if (url != null) {
            if (postData != null) {
                webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
            } else {
                webView.loadUrl(url);
            }
        }
    }
}
