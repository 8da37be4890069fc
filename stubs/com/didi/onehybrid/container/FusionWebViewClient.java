/* Stand-in for the web hybrid engine SDK (outside code): the engine's page client. A "fusion:" url is a bridge
 * call (fusion://invoke?module=..&method=..&arguments=..&callbackId=..) handed to the page's bridge. */
package com.didi.onehybrid.container;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.onehybrid.jsbridge.InvokeMessage;

import org.json.JSONArray;
import org.json.JSONException;

public class FusionWebViewClient extends WebViewClient {
    protected final HybridableContainer mContainer;

    public FusionWebViewClient(HybridableContainer container) {
        this.mContainer = container;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"fusion".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        FusionWebView webView = mContainer.getWebView();
        if (webView != null) {
            JSONArray args;
            try {
                String arguments = uri.getQueryParameter("arguments");
                args = arguments != null ? new JSONArray(arguments) : new JSONArray();
            } catch (JSONException e) {
                args = new JSONArray();
            }
            webView.getJavascriptBridge().handleInvoke(new InvokeMessage(uri.getQueryParameter("module"),
                    uri.getQueryParameter("method"), args, uri.getQueryParameter("callbackId")));
        }
        return true;
    }
}
