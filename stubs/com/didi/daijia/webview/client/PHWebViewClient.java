/*
 * Stand-in for the web-page SDK's WebViewClient: tells its listener to show the progress while a
 * page loads and to hide it when the page is done.
 */
package com.didi.daijia.webview.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PHWebViewClient extends WebViewClient {
    private final WebViewClientListener listener;

    public PHWebViewClient(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onShowProgress();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onHideProgress();
        }
    }

    public interface WebViewClientListener {
        void onShowProgress();

        void onHideProgress();
    }
}
