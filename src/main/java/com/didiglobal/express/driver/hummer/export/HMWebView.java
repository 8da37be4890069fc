/*
 * Exposes an app web view to Hummer scripts as the "WebView" component. createViewInstance builds
 * the view through a builder whose listener carries the page events back into this object, turns
 * on DOM storage, JavaScript, file access and database support, and sizes the view to the full
 * screen. setUrl loads a non-empty URL once the view exists. saveStorage only records a key/value
 * pair, and the listener writes it into the page's localStorage each time a page finishes loading.
 * When the page's bridge asks to close, the listener calls closeCallback with 0.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.webview.EDWebView;
import com.didiglobal.express.driver.ui.webview.EDWebViewBuilder;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.UIUtils;

import org.json.JSONObject;

@Component("WebView")
public class HMWebView extends HMBase<EDWebView> {

    @JsProperty("url")
    public String url;
    @JsProperty("closeCallback")
    public JSCallback closeCallback;

    /**
     * Null until saveStorage is first called; it is never cleared, so the same pair is written
     * again on every later page load.
     */
    StoreData storeData;

    /**
     * Assigned in createViewInstance; until then setUrl only stores the URL and does not load it.
     */
    private EDWebView mWebView;

    public JSCallback getCloseCallback() {
        return closeCallback;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 保存的数据在页面加载完成时写入 localStorage
     */
    @JsMethod("saveStorage")
    public void saveStorage(String key, String value) {
        // A new holder replaces the old one on each call, so only the last pair is kept: saving
        // "a" then "b" leaves only "b" to be written.
        storeData = new StoreData();
        storeData.key = key;
        storeData.value = value;
    }

    public void setCloseCallback(JSCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Can run before or after the view is created; the null checks below make the early case a
     * plain field store.
     */
    public void setUrl(String url) {
        this.url = url;
        // A null or empty URL is still stored but never passed to loadUrl.
        if (!TextUtils.isEmpty(this.url)) {
            if (mWebView != null && mWebView.getWebView() != null) {
                mWebView.getWebView().loadUrl(this.url);
            }
        }
    }

    public HMWebView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    public EDWebView createViewInstance(Context context) {
        // The listener is attached inside getEdWebViewBuilder before load() creates the view, so
        // no page event is missed.
        mWebView = getEdWebViewBuilder(context).load();
        WebSettings webSettings = mWebView.getWebView().getSettings();
        webSettings.setDomStorageEnabled(true);//让页面上的js代码获取本地存储的数据
        webSettings.setJavaScriptEnabled(true);//加载Web页面中的Javascript代码
        webSettings.setAllowFileAccess(true);//允许WebView使用File协议
        webSettings.setDatabaseEnabled(true);//允许本地数据库
        // Width and height come from the screen size, not from the parent, so the view fills the
        // whole screen.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context));
        mWebView.setLayoutParams(layoutParams);
        return mWebView;
    }

    @NonNull
    private EDWebViewBuilder getEdWebViewBuilder(Context context) {
        final EDWebViewBuilder builder = new EDWebViewBuilder(context);
        builder.setWebViewListener(new EDWebViewBuilder.WebViewListener() {
            @Override
            public void onTabIndexChanged(int index) {

            }

            @Override
            public void onScanQrCode() {

            }

            @Override
            public void onScanQrCodeJumpTo() {

            }

            @Override
            public void onSelectAlbum() {

            }

            @Override
            public void onPageRefreshed() {

            }

            @Override
            public void onBackRequested() {

            }

            @Override
            public void onHideButton() {

            }

            @Override
            public void onRightMoreNewAction(WebJsBridge.RightMoreAction actions) {

            }

            @Override
            public void onBackListenerChanged(boolean isEnable) {

            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {

            }

            @Override
            public void onRightMoreAction(WebJsBridge.RightMoreAction leftViewParam) {

            }

            @Override
            public void close() {
                // The script may never set closeCallback, so a close request without it is
                // ignored; the callback always receives 0.
                if (closeCallback != null) {
                    closeCallback.call(0);
                }
            }

            @Override
            public void onPageLoaded(WebView view, String url) {
                // Both a live view and a saved pair are required; without saveStorage no script is
                // run.
                if (view != null && storeData != null) {
                    // 键值按 JSON 字符串转义后拼入脚本
                    String javaScript = "window.localStorage.setItem(" + JSONObject.quote(String.valueOf(storeData.key)) + ", "
                            + JSONObject.quote(String.valueOf(storeData.value)) + ");";
                    // String.valueOf turns a null key or value into the text "null", so saving a
                    // null value stores the string "null" rather than removing the item.
                    view.evaluateJavascript(javaScript, (value) -> {
                        logJsResult(value);
                    });
                }
            }

            // Logs the script's result at error level under the tag "MapView".
            private void logJsResult(String value) {
                LogService.getInstance().errorWithTag("MapView", value);

            }

            @Override
            public void onCameraPermissionChecked() {

            }

            @Override
            public void onOcrResult(String file, Object ocrResultOutput) {

            }

            @Override
            public void setTitle(String title) {

            }

            @Override
            public void setTitleColor(String color) {

            }

            @Override
            public void setNavBarBackgroundColor(String color) {

            }

            @Override
            public void setNavBarIconColor(String color) {

            }

            @Override
            public void onPageStateChanged() {

            }

            @Override
            public void onCarpoolOrderSelected(String requestOid) {

            }

            @Override
            public void onButtonShown(String key, String value) {

            }
        });
        return builder;
    }


    /**
     * Holds one key/value pair between saveStorage and the next page load.
     */
    public static class StoreData{

        public String key;
        public String value;
    }
}
