/*
 * Stand-in for the web-page SDK's settings helper: the defaults its pages need (JavaScript, DOM
 * storage, files, zoom off, mixed content allowed for the H5 pages).
 */
package com.didi.daijia.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebSettingsHelper {
    private WebSettingsHelper() {
    }

    public static void applyDefaultSettings(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /** Same as applyDefaultSettings. */
    public static void setup(Context context, WebView webView) {
        applyDefaultSettings(context, webView);
    }

    /** Same as applyDefaultSettings. */
    public static void configure(Context context, WebView webView) {
        applyDefaultSettings(context, webView);
    }
}
