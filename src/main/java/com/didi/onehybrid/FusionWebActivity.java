/*
 * Hosts one page in a FusionWebView. onCreate builds the view and sets it as content, then loads
 * the "url" extra, or finishes at once when that extra is null or empty. Back presses step back
 * through the page history before closing, and onDestroy tears the web view down before the
 * activity's own teardown.
 */
package com.didi.onehybrid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.onehybrid.container.FusionWebView;

/** Shows the page of the "url" extra in the engine's web view, with the registered bridges. */
public class FusionWebActivity extends Activity {
    protected FusionWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new FusionWebView(this);
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
