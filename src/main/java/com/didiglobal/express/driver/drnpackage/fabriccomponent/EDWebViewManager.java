/*
 * Hosts EDWebView as a React Native Fabric view: it builds each view through EDWebViewBuilder,
 * turns on DOM storage, JavaScript, file access and database support, and sizes the view to the
 * screen. URLs from the url prop or the loadUrl command load into the inner WebView, and
 * saveStorage records one key/value pair per WebView that the builder listener writes into
 * window.localStorage each time a page finishes loading. A close request from the page reaches
 * JavaScript as the onClose direct event. The url field, mWebView and reactContext are shared by
 * every view this manager creates, and emitCloseCallback depends on reactContext, which is set
 * only in createViewInstance.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.webview.EDWebView;
import com.didiglobal.express.driver.ui.webview.EDWebViewBuilder;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.UIUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.viewmanagers.EDWebViewManagerDelegate;
import com.facebook.react.viewmanagers.EDWebViewManagerInterface;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View manager for EDWebView. The delegate routes props and commands to setUrl, loadUrl and
 * saveStorage. The most recently created view is kept in mWebView; URL loads and onClose target
 * the view they come from.
 */
public class EDWebViewManager extends SimpleViewManager<EDWebView> implements EDWebViewManagerInterface {

    public static final String REACT_CLASS = "EDWebView";
    private final ViewManagerDelegate<EDWebView> mDelegate;
    private EDWebView mWebView;
    /**
     * Holds the last url passed to any view of this manager, including null or empty values, and
     * getUrl returns it.
     */
    public String url;
    private ThemedReactContext reactContext;
    /**
     * Keyed weakly by the inner WebView, so an entry lasts only as long as that WebView is still
     * referenced. Each WebView holds one StoreData, and a later saveStorage replaces the earlier
     * pair.
     */
    private Map<WebView,StoreData> storeDataMap = new WeakHashMap<>();
    public EDWebViewManager() {
        mDelegate = new EDWebViewManagerDelegate<>(this);
    }

    @Nullable
    @Override
    public ViewManagerDelegate<EDWebView> getDelegate() {
        return mDelegate;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The name registered here must match the "onClose" string passed to receiveEvent, or
        // JavaScript handlers will not receive the event.
        return MapBuilder.<String, Object>of(
                "onClose",
                MapBuilder.of("registrationName", "onClose")
        );
    }
    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void loadUrl(View view, String url) {
        setWebUrl(view, url);
    }

    @Override
    public void saveStorage(View view, String key, String value) {
        // Views that are not EDWebView, or that have no inner WebView, are ignored. Example:
        // saveStorage(v,"a","1") followed by saveStorage(v,"b","2") leaves only b=2 to be written.
        if(view instanceof EDWebView) {
            WebView webView = ((EDWebView) view).getWebView();
            if(webView != null) {
                StoreData data = new StoreData();
                data.key = key;
                data.value = value;
                storeDataMap.put(webView,data);
            }
        }
    }

    @Override
    public void setUrl(View view, @Nullable String url) {
        setWebUrl(view, url);
    }

    private void setWebUrl(View view, String url) {
        this.url = url;
        // The url is always recorded, but it loads only when it is non-empty and the target has an
        // inner WebView. Example: setUrl(view, "") sets url to "" and loads nothing.
        if(!TextUtils.isEmpty(url) && view instanceof EDWebView && ((EDWebView) view).getWebView() != null) {
            ((EDWebView) view).getWebView().loadUrl(url);
        }
    }

    /**
     * The url is stored even when null or empty, but a load happens only for a non-empty url once
     * a view exists. This overload targets mWebView.
     */
    public void setWebUrl(String url) {
        setWebUrl(mWebView, url);
    }

    private void emitCloseCallback() {
        emitCloseCallback(mWebView);
    }

    private void emitCloseCallback(View target) {
        // Without an active catalyst instance the event is dropped rather than queued.
        if(!reactContext.hasActiveCatalystInstance()) {
            return;
        }
        WritableMap event = Arguments.createMap();
        // The event is addressed by the target view's React tag from getId and carries an empty
        // payload.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                target.getId(),
                "onClose", event
        );
    }

    @NonNull
    @Override
    public EDWebView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Each new view replaces the stored context, so events are emitted through the context of
        // the most recently created view.
        this.reactContext = reactContext;
        mWebView = getEdWebViewBuilder(reactContext).load();
        WebView web = mWebView.getWebView();
        WebSettings webSettings = web.getSettings();
        // DOM storage must be on so that the localStorage.setItem call in onPageLoaded has storage
        // to write to.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        final ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(UIUtils.getScreenWidth(reactContext),
                        UIUtils.getScreenHeight(reactContext));
        mWebView.setLayoutParams(layoutParams);
        return mWebView;
    }

    @NonNull
    private EDWebViewBuilder getEdWebViewBuilder(Context context) {
        EDWebViewBuilder webViewBuilder = new EDWebViewBuilder(context);
        // Of these callbacks, only close and onPageLoaded do any work; the rest are no-ops.
        webViewBuilder.setWebViewListener(new EDWebViewBuilder.WebViewListener() {
            @Override
            public void onScanQrCode() {

            }

            @Override
            public void onRightMoreNewAction(WebJsBridge.RightMoreAction actions) {

            }

            @Override
            public void onRightMoreAction(WebJsBridge.RightMoreAction actions) {

            }

            @Override
            public void onSelectAlbum() {

            }

            @Override
            public void onScanQrCodeJumpTo() {

            }

            @Override
            public void onOcrResult(String name, Object data) {

            }

            @Override
            public void setTitle(String title) {

            }

            @Override
            public void setNavBarBackgroundColor(String navBarBackgroundColor) {

            }

            @Override
            public void setNavBarIconColor(String navBarIconColor) {

            }

            @Override
            public void setTitleColor(String titleColor) {

            }

            @Override
            public void onCarpoolOrderSelected(String serviceOrderId) {

            }

            @Override
            public void close() {
                // The page's close request surfaces in JS as onClose of the view it came from.
                emitCloseCallback(webViewBuilder.webView);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {

            }

            @Override
            public void onBackRequested() {

            }

            @Override
            public void onButtonShown(String title, String actName) {

            }

            @Override
            public void onTabIndexChanged(int code) {

            }

            @Override
            public void onBackListenerChanged(boolean state) {

            }

            @Override
            public void onPageStateChanged() {

            }

            @Override
            public void onHideButton() {

            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                StoreData data = storeDataMap.get(view);
                // The pair is not removed after it is written, so every later page load in the
                // same WebView writes it again. A null key or value becomes the text "null"
                // through String.valueOf. The callback logs the script's result through
                // LogService.
                if(view != null && data != null) {
                    // 以 JS 字符串字面量写入，避免键值中的引号破坏脚本
                    view.evaluateJavascript(
                            "window.localStorage.setItem(" + JSONObject.quote(String.valueOf(data.key))
                                    + ", " + JSONObject.quote(String.valueOf(data.value)) + ");",
                            v -> LogService.getInstance().errorWithTag("MapView",v));
                }
            }

            @Override
            public void onCameraPermissionChecked() {

            }

            @Override
            public void onPageRefreshed() {

            }
        });
        return webViewBuilder;
    }

    @Override
    public void onDropViewInstance(@NonNull EDWebView view) {
        // The inner WebView is destroyed after the base cleanup. mWebView is cleared only when it
        // is this view, so dropping an older view keeps the newest one tracked.
        super.onDropViewInstance(view);
        if(view.getWebView() != null) {
            view.getWebView().destroy();
        }
        if(mWebView == view) {
            mWebView = null;
        }
    }

    /**
     * Returns the live map itself under a raw Map type, so any change made through it affects
     * which pairs are injected.
     */
    public static Map getStoreDataMap(EDWebViewManager manager) {
        return manager.storeDataMap;
    }

    /**
     * Emits onClose on mWebView, the most recently created view that has not been dropped, not on
     * a particular view. reactContext must already be set by createViewInstance.
     */
    public static void notifyClose(EDWebViewManager manager) {
        manager.emitCloseCallback();
    }

    /**
     * A mutable holder for a single localStorage entry whose key and value are filled in by
     * saveStorage.
     */
    public static class StoreData {
        public String key;
        public String value;
    }
}
