/* Stand-in for the wallet SDK's hybrid WebView (outside code): a WebView that makes one instance of each
 * exported bridge module and lets the page call its functions: window.<export name>.call(name, argsJson,
 * callbackName) answers the function's result as JSON text, and the function's callback calls
 * window[callbackName](args...) in the page. */
package com.didi.didipay.web.hybird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.didipay.web.hybird.config.DidipayBridgeModule;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DidipayWebView extends WebView {
    private final Map<Class<?>, Object> modules = new HashMap<>();

    public DidipayWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DidipayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** The module of that class, made on first use and exported to the page under its name. */
    @SuppressWarnings("unchecked")
    public <T> T getExportModuleInstance(Class<T> type) {
        Object module = modules.get(type);
        if (module == null) {
            try {
                module = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            modules.put(type, module);
            for (Map.Entry<String, Class<?>> export : DidipayJSBridgeAdapter.getExports().entrySet()) {
                if (export.getValue() == type && module instanceof DidipayBridgeModule) {
                    addJavascriptInterface(new PageEntry((DidipayBridgeModule) module), export.getKey());
                }
            }
        }
        return (T) module;
    }

    public void enableTransparent() {
        setBackgroundColor(0);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The page's entry to one module. */
    final class PageEntry {
        private final DidipayBridgeModule module;

        PageEntry(DidipayBridgeModule module) {
            this.module = module;
        }

        @JavascriptInterface
        public String call(final String name, String argsJson, final String callbackName) {
            JSONObject args;
            try {
                args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : new JSONObject(argsJson);
            } catch (JSONException e) {
                args = new JSONObject();
            }
            JSONObject result = module.call(name, args, callbackName == null ? null : new DidipayCallbackFunction() {
                @Override
                public void onCallBack(Object... values) {
                    final StringBuilder js = new StringBuilder("window[").append(JSONObject.quote(callbackName)).append("] && window[")
                            .append(JSONObject.quote(callbackName)).append("](");
                    for (int i = 0; i < values.length; i++) {
                        if (i > 0) {
                            js.append(',');
                        }
                        js.append(values[i] instanceof String ? JSONObject.quote((String) values[i]) : String.valueOf(values[i]));
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            evaluateJavascript(js.append(')').toString(), null);
                        }
                    });
                }
            });
            return result == null ? null : result.toString();
        }
    }
}
