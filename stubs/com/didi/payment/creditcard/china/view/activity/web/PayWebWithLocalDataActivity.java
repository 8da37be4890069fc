/* Stand-in for the card SDK's web container (outside code): shows the HTML it is given (html_data); when
 * the page goes to intercept_url, the authentication task hears code 0 with that link and its query
 * parameters; leaving with back is code 2 (cancel). */
package com.didi.payment.creditcard.china.view.activity.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.payment.creditcard.open.auth.DidiCreditCardTask;

import java.util.HashMap;
import java.util.Map;

public class PayWebWithLocalDataActivity extends Activity {
    private String interceptUrl;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interceptUrl = getIntent().getStringExtra("intercept_url");
        WebView webView = new WebView(this);
        webView.getSettings().setUseWideViewPort(getIntent().getBooleanExtra("is_use_wide_view_port", false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return intercept(request.getUrl().toString());
            }
        });
        setContentView(webView);
        String html = getIntent().getStringExtra("html_data");
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    /** True when url is the return link: the task hears it and the page closes. */
    boolean intercept(String url) {
        if (TextUtils.isEmpty(interceptUrl) || url == null || !url.startsWith(interceptUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        finishWith(0, url, params);
        return true;
    }

    @Override
    public void onBackPressed() {
        finishWith(2, "", null);
    }

    private void finishWith(int code, String message, Map params) {
        if (!done) {
            done = true;
            DidiCreditCardTask.CallBack callBack = DidiCreditCardTask.getCallback();
            if (callBack != null) {
                callBack.onComplete(code, message, params);
            }
            DidiCreditCardTask.release();
        }
        finish();
    }
}
