/*
 * Wraps a WebView, an error view and a loading progress bar inflated from one layout, and switches
 * between them as loading succeeds or fails. It also holds the file-chooser callbacks that a web
 * page leaves waiting: the chrome client stores them through the setters, and later
 * onFilePathSelected or cancelUploadMessages answers each one once and clears it. The progress bar
 * is shown and hidden by updateProgress as values arrive.
 */
package com.didiglobal.express.driver.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.utils.UIUtils;

import java.io.File;

/**
 * WebView 容器，带加载进度、错误页和文件选择回调
 */
public class EDWebView extends FrameLayout {
    /**
     * Single-Uri callback form, with the array form below; each is null when no file request is
     * waiting.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageArray;

    public WebView webView;
    public View errorView;
    public ProgressBar progressBar;

    /**
     * Only stored and returned by its accessors; nothing in this class reads it.
     */
    public boolean reloadPrePage = false;

    public EDWebView(Context context) {
        this(context, null);
    }

    public EDWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EDWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Called from the constructor, and final so a subclass cannot override it while the object is
     * still being built.
     */
    public final void initView(final Context context, AttributeSet attrs) {
        View rootView = View.inflate(context, R.layout.layout_modal_webview, this);
        webView = rootView.findViewById(R.id.inner_web_view);
        errorView = rootView.findViewById(R.id.ll_error);
        progressBar = rootView.findViewById(R.id.progress_bar_loading);
        View reloadButton = rootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new OnValidClickListener() {
            @Override
            public void onValidClick(View v) {
                // With an Activity context a loading dialog is shown and the views are left alone;
                // the page-finish handling later picks the web or the error view.
                webView.loadUrl(webView.getUrl());
                if (context instanceof Activity) {
                    UIUtils.createUntaggedLoadingDialog(((Activity) context).getFragmentManager(), true);
                } else {
                    errorView.setVisibility(GONE);
                    webView.setVisibility(VISIBLE);
                }
            }
        });
        // A transparent background lets the layout behind show through before the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(2);
    }

    public void setUploadMessageArray(ValueCallback<Uri[]> uploadMessageArray) {
        this.uploadMessageArray = uploadMessageArray;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /**
     * 将选择的文件回传给等待中的上传回调
     */
    public void onFilePathSelected(String filePath) {
        if (uploadMessage != null) {
            // An empty or null path answers with null, which the web view takes as a cancelled
            // pick.
            Uri result = TextUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath));
            uploadMessage.onReceiveValue(result);
            // Cleared so a later call cannot answer the same request twice.
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            Uri result = TextUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath));
            uploadMessageArray.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageArray = null;
        }
    }

    /**
     * Answers any waiting callback with null and clears it, so the page's file input is not left
     * waiting when picking is abandoned.
     */
    public void cancelUploadMessages() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 是否可以后退
     */
    public boolean canGoBack() {
        return getWebView().canGoBack();
    }

    /**
     * 后退网页
     */
    public void goBack() {
        getWebView().goBack();
    }


    public boolean isReloadPrePage() {
        return reloadPrePage;
    }

    public void setReloadPrePage(boolean reloadPrePage) {
        this.reloadPrePage = reloadPrePage;
    }

    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void showErrorView() {
        // INVISIBLE keeps the web view in the layout while the error view covers it.
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }


    public void updateProgress(int newProgress) {
        // Values of 0 or less show the bar and values at or above the max hide it; values in
        // between leave it as it is. With a max of 100, the steps 0, 50, 100 show it, keep it
        // shown, then hide it.
        if (newProgress <= 0) {
            progressBar.setVisibility(VISIBLE);
        }
        if (newProgress >= progressBar.getMax()) {
            progressBar.setVisibility(INVISIBLE);
        }
        progressBar.setProgress(newProgress);
    }
}
