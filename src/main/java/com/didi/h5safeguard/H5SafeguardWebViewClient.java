/*
 * Plugs the H5 safeguard into a FusionWebView's client callbacks while keeping
 * FusionWebViewClient's own behaviour. A page start may inject the capture script, every resource
 * request is offered for sampling, and URL overrides update the current page URL. The values
 * returned to the WebView always come from the superclass, so the safeguard only observes.
 */
package com.didi.h5safeguard;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.FusionWebViewClient;

public class H5SafeguardWebViewClient extends FusionWebViewClient {

    public H5SafeguardClient safeguardClient;

    public H5SafeguardWebViewClient(FusionWebView fusionWebView) {
        super(fusionWebView);
        safeguardClient = new H5SafeguardClient(fusionWebView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs first, and then the script is injected for the page that is
        // starting.
        super.onPageStarted(view, url, favicon);

        if (safeguardClient != null) {
            safeguardClient.injectScriptIfHtml(view, url, favicon);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (safeguardClient != null) {
            safeguardClient.sampleNetworkRequest(view, request);
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (safeguardClient != null) {
            safeguardClient.recordCurrentUrl(request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
