/*
 * Builds a configured EDWebView in the constructor: web settings, a chrome client, a view client
 * and a WebJsBridge added under the name "WebJsBridge". Callers then chain setUrl and
 * setWebViewListener and call load(), which loads the URL with extraHeaders. The chrome client
 * shows alert and confirm dialogs, forwards progress and titles, and sends file requests to
 * OnSelectPhotoListener while the callbacks wait on EDWebView. The view client tracks whether each
 * page loaded, switches between the web and error views when a page finishes, and decides which
 * URLs leave the web view. The two clients share pageTitle and the bridge's current URL with the
 * builder.
 */
package com.didiglobal.express.driver.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ActivityUtils;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.support.ConfirmDialogFragment;
import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 加载器
 */
public class EDWebViewBuilder {
    public static final String TAG = "ExpressDriver_EDWebViewBuilder";
    /**
     * Sent with load() and again with every navigation that shouldOverrideUrlLoading reloads;
     * initWebView fills in Accept-Language.
     */
    public final Map<String, String> extraHeaders = new HashMap<>();
    public final ThirdPartyJumpInterceptor jumpInterceptor;
    /**
     * When null, file requests from the page are answered with null at once.
     */
    public OnSelectPhotoListener onSelectPhotoListener; // file upload listener
    public EDWebView webView;
    public Context context;
    // web page view url
    public String url;
    public String pageUrl;
    // web page title for web view
    public String pageTitle;

    public WebJsBridge jsBridge;
    public WebViewListener webViewListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                LogService.getInstance().infoWithTag(TAG, "onJsAlert:" + message);
                final ConfirmDialogFragment alertDialog = new ConfirmDialogFragment();
                alertDialog.setMessage(message);
                alertDialog.setConfirmText(context.getString(R.string.confirm));
                alertDialog.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismissAllowingStateLoss();
                    }
                });
                // The alert is confirmed before the dialog is shown, so the page's alert() returns
                // at once and the dialog only displays the message.
                result.confirm();
                alertDialog.setDialogTag("WebAlert");
                // A FragmentManager is needed to show the dialog, so a non-Activity context falls
                // back to the top activity; any exception here is caught and only printed.
                Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
                alertDialog.showDialog(activity.getFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the web view the alert is handled, so it shows no dialog of its
            // own.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, final JsResult jsResult) {
            try {
                LogService.getInstance().infoWithTag(TAG, "onJsConfirm:" + message);
                final ConfirmDialogFragment confirmDialog =
                        new ConfirmDialogFragment();
                confirmDialog.setMessage(message);
                confirmDialog.setConfirmText(context.getString(R.string.confirm));
                confirmDialog.setCancelText(R.string.cancel);

                confirmDialog
                        .setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Any other button value leaves the result open until the dismiss
                                // listener cancels it.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        jsResult.confirm();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        jsResult.cancel();
                                        break;
                                }
                                confirmDialog.dismissAllowingStateLoss();
                            }
                        });
                // Closing the dialog with Back answers the page with cancel; after a click the web view
                // keeps the click's answer, as it takes only the first.
                confirmDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        jsResult.cancel();
                    }
                });
                Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
                confirmDialog.showDialog(activity.getFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, cancelling makes the page's confirm() return
                // false instead of waiting forever.
                jsResult.cancel();
            }
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogService.getInstance().debugWithTag(TAG, "consoleMessage:" + consoleMessage.message());
            // Returning true marks the message as handled after it is logged here.
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Location access is granted only to origins that WebUrlSecurityGuard.isWhitelistedUrl
            // accepts; retain=false means the answer is not remembered and is asked for again.
            callback.invoke(origin, WebUrlSecurityGuard.isWhitelistedUrl(origin), false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogService.getInstance().debugWithTag(TAG, "onProgressChanged:" + newProgress);
            // This is the outer EDWebView field, not the WebView parameter.
            webView.updateProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogService.getInstance().debugWithTag(TAG, "onReceivedTitle:" + title);
            pageTitle = title;
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returns true even for a null callback, so the web view treats the request as handled
            // either way.
            if (filePathCallback != null) {
                openFileChooserForL(filePathCallback);
            }
            return true;
        }

        // The array callback is stored on EDWebView before the listener runs; whoever picks the
        // file later answers it through onFilePathSelected or cancelUploadMessages. With no
        // listener it is answered with null at once.
        public void openFileChooserForL(ValueCallback<Uri[]> uploadMsg) {
            if (onSelectPhotoListener != null) {
                webView.setUploadMessageArray(uploadMsg);
                onSelectPhotoListener.onSelectPhoto();
            } else {
                LogService.getInstance().debugWithTag(TAG, "mOnSelectPhotoListener not exists.");
                uploadMsg.onReceiveValue(null);
            }
        }

        // These overloads carry no @Override; they ignore acceptType and capture and all end in
        // the single-argument form.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (onSelectPhotoListener != null) {
                webView.setUploadMessage(uploadMsg);
                onSelectPhotoListener.onSelectPhoto();
            } else {
                LogService.getInstance().debugWithTag(TAG, "mOnSelectPhotoListener not exists.");
                uploadMsg.onReceiveValue(null);
            }
        }

        // Both custom-view callbacks are empty, so requests to show a custom view do nothing.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }

        @Override
        public void onHideCustomView() {

        }
    };

    public WebViewClient viewClient = new OmegaWebViewClient() {

        // Reset to true when a page starts, set false on error, and read when the page finishes.
        public boolean loadSucceeded = true;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogService.getInstance().debugWithTag(TAG, "onPageFinished:" + url);
            if (view == null) {
                return;
            }
            if (webViewListener != null) {
                webViewListener.onPageLoaded(view, url);
            }

            String title = view.getTitle();
            // Replays the title through onReceivedTitle when it differs from the recorded one,
            // e.g. pageTitle "A" and view title "B" leave pageTitle as "B".
            if (chromeClient != null && title != null && !title.equals(pageTitle)) {
                LogService.getInstance().infoWithTag(TAG, "onPageFinished, reset title:" + title);
                chromeClient.onReceivedTitle(view, title);
            }
            // Matches EDWebView's reload button, which opens a loading dialog under the same
            // Activity condition.
            if (context instanceof Activity) {
                UIUtils.dismissDialogIfExist((Activity) context, "");
            }

            if (loadSucceeded) {
                webView.showWebView();
            } else {
                // The page body is blanked through a javascript: URL before the error view is
                // shown.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                webView.showErrorView();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogService.getInstance().debugWithTag(TAG, "onPageStarted:" + url);
            // The bridge is told every URL that starts loading, redirects included; jsBridge is
            // always set because the constructor runs initWebView.
            jsBridge.setCurrentUrl(url);
            loadSucceeded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogService.getInstance().errorWithTag(TAG, "error: " + errorCode + " " + description + " " + failingUrl);
            loadSucceeded = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base result is ignored; the branches below decide.
            super.shouldOverrideUrlLoading(view, url);
            // The third-party interceptor is checked first, and a URL it matches never reaches the
            // checks below.
            if (jumpInterceptor != null && jumpInterceptor.shouldIntercept(url)) {
                jumpInterceptor.jump(url);
                return true;
            }
            // Any non-empty URL that does not start with "http" in any case (so "https" also
            // stays) goes to an ACTION_VIEW intent, e.g. "tel:123". If no app takes it, returning
            // false lets the web view handle it.
            if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogService.getInstance().errorWithTag(TAG, "startActivity failed:" + url);
                    return false;
                }
                return true;
            } else {
                // http(s) and empty URLs are loaded again here with extraHeaders, and true stops
                // the web view from loading them a second time without those headers.
                view.loadUrl(url, extraHeaders);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Returning null lets the web view fetch every resource itself.
            return null;
        }
    };


    public EDWebViewBuilder(Context context) {
        // context and jumpInterceptor are set before initWebView, which reads context; the view
        // client reads the interceptor on every navigation.
        this.context = context;
        this.jumpInterceptor = ThirdPartyJumpInterceptor.getInstance();
        initWebView();
    }

    /**
     * @return EDWebView
     */
    public EDWebView load() {
        // With no URL set, the view is returned without loading; otherwise the bridge gets the URL
        // before loading begins.
        if (!TextUtils.isEmpty(url)) {
            LogService.getInstance().debugWithTag(TAG, "load initurl:" + url);
            jsBridge.setCurrentUrl(url);
            webView.getWebView().loadUrl(url, extraHeaders);
        }
        return webView;
    }

    public EDWebViewBuilder setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        // The listener is also handed to the bridge, since WebViewListener extends the bridge's
        // listener interface.
        this.jsBridge.setListener(webViewListener);
        return this;
    }

    public EDWebViewBuilder setUrl(String url) {
        // An empty URL is ignored and the previous one kept.
        if (!TextUtils.isEmpty(url)) {
            LogService.getInstance().debugWithTag(TAG, "init url ------> " + url);
            this.url = url;
        }
        return this;
    }

    @SuppressLint("AddJavascriptInterface")
    public final void initWebView() {
        extraHeaders.put("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");
        webView = new EDWebView(context);
        WebView innerWebView = webView.getWebView();
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityUtils.getTopActivity();
        }
        // The bridge gets an Activity when one can be found, and the plain context otherwise.
        jsBridge = new WebJsBridge(webView.getWebView(), (activity == null ? context : activity));

        WebSettings webSettings = innerWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(this.context.getCacheDir().getAbsolutePath());
        // Appends " freight.driver/<versionName>" to the default user agent, so pages can tell
        // they run inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " freight.driver/" + DriverApplication.getInstance().getVersionName());
        // Compatibility mode lets an https page load some http subresources, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        innerWebView.setWebViewClient(viewClient);
        innerWebView.setWebChromeClient(chromeClient);
        //添加js交互接口类，并起别名，这样从H5界面中，可以通过别名来调用相应的方法了
        innerWebView.addJavascriptInterface(jsBridge, "WebJsBridge");
    }


    public interface OnSelectPhotoListener {

        void onSelectPhoto();
    }

    /**
     * Adds onPageLoaded, which onPageFinished calls for each finished page that has a non-null
     * view, to the bridge's listener interface.
     */
    public static abstract class WebViewListener implements WebJsBridge.WebViewListener {
        public abstract void onPageLoaded(WebView webView, String url);
    }
}
