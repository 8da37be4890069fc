/* Stand-in for the web hybrid engine SDK (outside code): the engine's web view. It carries the JS bridge
 * (WebViewJavascriptBridge, under "Fusion") and extra data by key; rendering is the platform's. */
package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;

import java.util.HashMap;
import java.util.Map;

public class FusionWebView extends WebView implements HybridableContainer, IWebView {
    private final WebViewJavascriptBridge javascriptBridge;
    private final Map<String, Object> extraData = new HashMap<>();

    public FusionWebView(Context context) {
        this(context, null);
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        javascriptBridge = new WebViewJavascriptBridge(this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(javascriptBridge, WebViewJavascriptBridge.JS_NAME);
        setWebViewClient(new FusionWebViewClient(this));
        setWebChromeClient(new FusionWebChromeClient(this));
    }

    public WebViewJavascriptBridge getJavascriptBridge() {
        return javascriptBridge;
    }

    @Override
    public FusionWebView getWebView() {
        return this;
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public android.webkit.WebSettings getWebSettings() {
        return getSettings();
    }

    @Override
    public Object getExtraData(String key) {
        return extraData.get(key);
    }

    public void putExtraData(String key, Object value) {
        extraData.put(key, value);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        extraData.clear();
        destroy();
    }
}
