/*
 * Carries refresh requests and native events into the hosted web page. registerRefreshListener
 * hands NotifyCenter a callback under the notify_refresh_web key; given a payload whose name
 * occurs in the page URL, the callback reloads the WebView, or reloads and then loads a URL
 * rewritten with the payload's from value. notifyRefreshWeb passes the same key to NotifyCenter.
 * handleNotifyWebEvent turns a NotifyWebEvent into a javascript: URL for pages whose URL contains
 * the event's url.
 */
package com.didiglobal.express.driver.v2.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.onehybrid.container.FusionWebView;
import com.didiglobal.express.driver.event.NotifyWebEvent;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 刷新、通知广播与页面回调桥接。
 */
class WebViewReloadDelegate {

    public static final String LOG_TAG = "EDV2Route";

    public final WebViewFragmentHost host;

    public WebViewReloadDelegate(WebViewFragmentHost host) {
        this.host = host;
    }

    /**
     * pageUrl is captured by the callback, so matching uses the URL at registration time rather
     * than the WebView's current one.
     */
    public void registerRefreshListener(String pageUrl) {
        Context context = host.getSafeContext();
        if (pageUrl == null || context == null) {
            return;
        }
        NotifyCenter.c("notify_refresh_web",
                new NotifyCallback(context) {
                    @Override
                    public void b(Object data) {
                        // The payload is serialized with Gson so JSONObject can read name and
                        // queryParams.from; a parse failure is logged and leaves them null, and a
                        // missing name then ends the callback.
                        String dataStr = new Gson().toJson(data);
                        FusionWebView webView = host.getWebView();
                        String name = null;
                        String from = null;
                        try {
                            JSONObject params = new JSONObject(dataStr);
                            if (params.has("name")) {
                                name = params.getString("name");
                            }
                            JSONObject queryParams = params.has("queryParams")
                                    ? params.getJSONObject("queryParams") : null;
                            if (queryParams != null && queryParams.has("from")) {
                                from = queryParams.getString("from");
                            }
                        } catch (JSONException e) {
                            LogService.getInstance().errorWithTagAndThrowable(LOG_TAG,
                                    "Fail to parse the json", e);
                        }
                        if (TextUtils.isEmpty(name) || webView == null || !pageUrl.contains(name)) {
                            return;
                        }
                        Uri uri = Uri.parse(pageUrl);
                        String urlFrom = uri.getQueryParameter("from");
                        if (TextUtils.isEmpty(from)) {
                            host.runOnUiThread(() -> webView.reload());
                            return;
                        }
                        Uri loadUri = urlFrom != null
                                ? uri.buildUpon().clearQuery()
                                .appendQueryParameter("hideNaviBar", "true")
                                .appendQueryParameter("from", from).build()
                                : uri.buildUpon().appendQueryParameter("from", from).build();
                        host.runOnUiThread(() -> {
                            webView.reload();
                            webView.loadUrl(loadUri.toString());
                        });
                    }
                });
    }

    public void handleNotifyWebEvent(NotifyWebEvent event) {
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        String url = host.getUrl();
        // event.url is also a substring test against the host URL, and an event with an empty name
        // sends nothing.
        if (TextUtils.isEmpty(url) || !url.contains(event.url) || TextUtils.isEmpty(event.name)) {
            return;
        }
        String script;
        // A null param takes precedence over isReload and calls the function with an empty string;
        // isReload applies only when a param is present.
        if (event.param == null) {
            script = "javascript:WebJsBridge." + event.name + "('')";
        } else if (event.isReload) {
            script = "javascript:window.location.reload()";
        } else {
            String paramJson = new GsonBuilder().disableHtmlEscaping()
                    .create().toJson(event.param);
            // 转义后作为单引号 JS 字符串传入，保证页面收到的 JSON 文本不变
            String escapedJson = paramJson.replace("\\", "\\\\").replace("'", "\\'");
            script = "javascript:WebJsBridge." + event.name + "('" + escapedJson + "')";
        }
        host.loadUrl(script);
    }

    public void notifyRefreshWeb() {
        if (host.getSafeContext() != null) {
            NotifyCenter.j(host.getSafeContext(), "notify_refresh_web");
        }
    }
}
