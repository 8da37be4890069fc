/*
 * Screens, routes and reflects in the toolbar each page start and navigation of a hybrid WebView,
 * extending the parent fusion client. Navigations pass through the shouldOverrideUrlLoading
 * overloads, which hand URLs to a third-party jump interceptor, an external browser, an external
 * intent or the status-check screen. Otherwise they are blocked with a toast and a fragment exit,
 * or passed to the parent client. Page lifecycle callbacks refresh the toolbar through the chrome
 * delegate, keep the JS bridge's current URL in step with the started page, and let the safeguard
 * client inject scripts and sample requests. A render-process crash on an Activity-backed view
 * closes the fragment and reports the crash as handled.
 */
package com.didiglobal.express.driver.v2.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.h5safeguard.H5SafeguardClient;
import com.didi.onehybrid.container.FusionWebViewClient;
import com.didi.onehybrid.container.HybridableContainer;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.statuscheck.StatusCheckActivity;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.BrowserToolsUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;

import java.util.HashMap;
import java.util.Map;

class WebViewFusionClient extends FusionWebViewClient {

    public static final String logTag = "EDV2Route";
    /**
     * Only an exact host match here, together with statusCheckPath appearing anywhere in the URL,
     * routes a navigation to the native status-check screen.
     */
    public static final String freightHost = "portal.example";
    public static final String statusCheckPath = "status_check";
    public static final String fusionScheme = "fusion";

    public final WebViewFragmentHost host;
    public final WebViewPageChromeDelegate pageChromeDelegate;
    public final WebJsBridge webJsBridge;

    /**
     * Built from the container cast to WebView, so the container passed in must be a WebView or
     * construction fails with ClassCastException.
     */
    public final H5SafeguardClient safeguardClient;
    /**
     * Consulted first in the String overload of shouldOverrideUrlLoading, before any scheme
     * routing.
     */
    public final ThirdPartyJumpInterceptor jumpInterceptor;

    public WebViewFusionClient(HybridableContainer container, WebViewFragmentHost host,
                        WebViewPageChromeDelegate pageChromeDelegate, WebJsBridge webJsBridge) {
        super(container);
        this.host = host;
        this.pageChromeDelegate = pageChromeDelegate;
        this.webJsBridge = webJsBridge;

        safeguardClient = new H5SafeguardClient((WebView) container);
        jumpInterceptor = ThirdPartyJumpInterceptor.getInstance();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // Reloads are skipped because the URL has not changed, and entries without an http prefix
        // are skipped as well; the prefix test also matches https.
        if (!isReload && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            pageChromeDelegate.updateToolbarForUrl(url);
        }
    }

    /**
     * The toolbar is refreshed here and again in onPageFinished, so it matches the URL as soon as
     * content is drawn rather than only when loading ends.
     */
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        pageChromeDelegate.updateToolbarForUrl(url);
        LogService.getInstance().infoWithTag(logTag, "onPageCommitVisible url=" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageChromeDelegate.updateToolbarForUrl(url);
        LogService.getInstance().infoWithTag(logTag, "onPageFinished forceHideProgress url=" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Empty or blocked urls stop loading and close the page
        if (TextUtils.isEmpty(url)
                || (!url.startsWith("javascript:")
                && WebUrlSecurityGuard.shouldBlockUrl(url, "webview_page_started"))) {
            // javascript: URLs are exempt from the guard check. On the blocked path loading is
            // stopped first, and the method returns without calling super, so the parent client
            // never sees the blocked page start.
            LogService.getInstance().warnWithTag("UrlOpenTrace", "webview_blocked_page_started url=" + url);
            if (view != null) {
                view.stopLoading();
            }
            // The toast is skipped when the host has no usable context, but the fragment still
            // exits.
            Context safeContext = host.getSafeContext();
            if (safeContext != null) {
                ToastUtils.show(safeContext, "\u6682\u4e0d\u652f\u6301\u6253\u5f00\u6b64\u9875\u9762");
            }
            host.exitFragment();
            return;
        }
        super.onPageStarted(view, url, favicon);
        pageChromeDelegate.updateToolbarVisibility(url, true);

        safeguardClient.injectScriptIfHtml(view, url, favicon);
        // Stores the started URL on the shared bridge, so from this callback onward the bridge
        // holds the newest page's URL.
        webJsBridge.setCurrentUrl(url);
        LogService.getInstance().infoWithTag(logTag, "onPageStarted url=" + url);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // With no view there is nothing to inspect, so the parent client decides the result.
        if (view == null) {
            return super.onRenderProcessGone(null, detail);
        }
        Context context = view.getContext();
        Map<String, Object> data = new HashMap<>();
        // Returning true reports the crash as handled, so the platform does not kill the app
        // process; exitFragment is posted to the view's queue instead of running inside the
        // callback. The tracked return_value mirrors the result: 1 when handled here, 0 when left
        // to the parent.
        if (context instanceof Activity) {
            view.post(host::exitFragment);
            data.put("return_value", 1);
            Omega.trackEvent("tech_webview_crash", null, data);
            return true;
        }
        data.put("return_value", 0);
        Omega.trackEvent("tech_webview_crash", null, data);
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Runs for every resource request on a WebView background thread; the response itself is
        // always left to the parent client.
        safeguardClient.sampleNetworkRequest(view, request);
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only main-frame navigations that carry a URL are screened; iframe navigations skip the
        // guard and the toolbar update but are still recorded below.
        if (request != null
                && request.isForMainFrame()
                && request.getUrl() != null) {
            String requestUrl = request.getUrl().toString();
            if (WebUrlSecurityGuard.shouldBlockUrl(requestUrl, "webview_redirect")) {
                LogService.getInstance().warnWithTag("UrlOpenTrace", "webview_blocked_redirect url=" + requestUrl);
                Context safeContext = host.getSafeContext();
                if (safeContext != null) {
                    ToastUtils.show(safeContext, "\u6682\u4e0d\u652f\u6301\u6253\u5f00\u6b64\u9875\u9762");
                }
                host.exitFragment();
                // Returning true cancels the navigation in the WebView.
                return true;
            }
            pageChromeDelegate.updateToolbarVisibility(requestUrl, true);
        }
        safeguardClient.recordCurrentUrl(request);
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Routes in strict order: jump interceptor, openbrowse links, fusion scheme, any other
     * non-http URL, the status-check page, the URL guard, then normal loading. Order matters:
     * fusion must come before the non-http branch or fusion URLs would be launched as external
     * intents, and a status-check match is taken before the guard runs.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (jumpInterceptor != null && jumpInterceptor.shouldIntercept(url)) {
            jumpInterceptor.jump(url);
            return true;
        }
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        final String urlHost = uri.getHost();
        final Context context = host.getSafeContext();

        if (!TextUtils.isEmpty(url)
                && url.startsWith("openbrowse")) {
            String openInteralBrowseUrl = null;
            try {
                openInteralBrowseUrl = uri.getQueryParameter("uri");
            } catch (Exception e) {
                LogService.getInstance().warnWithTag(logTag, Log.getStackTraceString(e));
            }

            if (context != null) {
                BrowserToolsUtils.openInBrowser(context, openInteralBrowseUrl);
            }
            return true;
        } else if (fusionScheme.equalsIgnoreCase(scheme)) {
            LogService.getInstance().infoWithTag(logTag, "delegate fusion scheme to FusionWebViewClient: " + url);
            return super.shouldOverrideUrlLoading(view, url);
        } else if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                host.startActivity(intent);
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(logTag, "startActivity failed:" + url, e);
            }
            return true;
        } else if (!TextUtils.isEmpty(urlHost) && urlHost.equals(freightHost) && url.contains(statusCheckPath)) {
            if (context != null) {
                host.startActivity(new Intent(context, StatusCheckActivity.class));
            }
            return true;
        } else if (!TextUtils.isEmpty(url) && WebUrlSecurityGuard.shouldBlockUrl(url, "webview_redirect")) {
            LogService.getInstance().warnWithTag("UrlOpenTrace", "webview_blocked_redirect url=" + url);
            if (context != null) {
                ToastUtils.show(context, "\u6682\u4e0d\u652f\u6301\u6253\u5f00\u6b64\u9875\u9762");
            }
            host.exitFragment();
            return true;
        } else {
            // Allowed URLs update the toolbar before the parent client decides how to load them.
            pageChromeDelegate.updateToolbarVisibility(url, true);
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
