/*
 * An abstract fragment that hosts a FusionWebView and serves as the WebViewFragmentHost for web
 * pages. onViewCreated reads the page URL from the arguments and leaves the page if the URL or
 * activity is missing. Otherwise it wires the toolbar, the JavaScript bridge and the WebView
 * settings, then passes the URL to the subclass through onUrlLoaded. Lifecycle callbacks are
 * forwarded to the WebView while it exists. onDestroyView runs releaseResources before destroying
 * the WebView and clearing the field.
 */
package com.didiglobal.express.driver.v2.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.daijia.webview.WebSettingsHelper;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didi.onehybrid.container.FusionWebView;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.ui.base.BaseFragment;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseWebFragment extends BaseFragment implements WebViewFragmentHost {

    /**
     * Arguments key holding the page URL that getUrl reads.
     */
    public static final String ARG_URL = "arg_url";

    /**
     * Created in onViewCreated only after the URL and activity checks pass, so it stays null when
     * the fragment exits early.
     */
    public WebJsBridge jsBridge;
    /**
     * Found in onViewCreated and set to null in onDestroyView, which is why every use checks it
     * for null.
     */
    public FusionWebView webView;
    public ToolBar toolBar;

    /**
     * Called once in onViewCreated, after the bridge and settings are set up; the result becomes
     * the bridge's listener.
     */
    public abstract WebJsBridge.WebViewListener createWebViewListener();

    /**
     * Called last in onViewCreated with a non-empty URL; this class never loads the URL itself.
     */
    public abstract void onUrlLoaded(String url);

    @Override
    public void requestPermissions(String[] permissions, EasyPermissions.PermissionCallbacks callbacks) {
        // Stores the callbacks before the request so the fragment can route the permission result
        // to them.
        setPermissionCallbacks(callbacks);
        // The request code is the permission count plus 1000, for example 1002 for two
        // permissions; the rationale text is empty.
        EasyPermissions.requestPermissions(this, "", permissions.length + 1000, permissions);
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline, so it completes before this method returns;
        // from other threads it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UiThreadHandler.post(runnable);
        }
    }

    @Override
    public Context getSafeContext() {
        return super.getSafeContext();
    }

    @Override
    public ToolBar getToolBar() {
        return this.toolBar;
    }

    @Override
    public void exitFragment() {
        Activity activity = getActivity();
        // The main activity's page stack is tried first; onBackPressed is the fallback when that
        // pop returns false or the activity is of another type.
        if (activity instanceof EDMainActivity && ((EDMainActivity)activity).popCurrentPage(true)) {
            return;
        }
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public Activity getSafeActivity() {
        return super.getSafeActivity();
    }

    @Override
    public String getUrl() {
        Bundle args = getArguments();
        // Returns null when the fragment has no arguments, which onViewCreated treats as an empty
        // URL.
        return args == null ? null : args.getString(ARG_URL);
    }

    @Override
    public FusionWebView getWebView() {
        return this.webView;
    }

    @Override
    public void loadUrl(String url)
    {
        // The null check sits inside the runnable because onDestroyView may clear the WebView
        // before a posted runnable runs.
        runOnUiThread(() -> {
            if (this.webView != null) {
                this.webView.loadUrl(url);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_base_webview, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Runs before teardown, so subclasses can still reach the WebView here.
        releaseResources();
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.onDestroy();
            // Cleared so that later lifecycle calls and posted loads see null and skip the
            // WebView.
            this.webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.webView != null) {
            this.webView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.webView != null) {
            this.webView.onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both views are looked up before the early exits, but the toolbar is only configured when
        // the checks pass.
        this.webView = view.findViewById(R.id.webView);
        toolBar = view.findViewById(R.id.tool_bar);
        final String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            exitFragment();
            return;
        }
        final Activity activity = getSafeActivity();
        if (activity == null) {
            exitFragment();
            return;
        }
        // The order matters: the bridge needs the WebView and activity, and it is exposed as
        // "WebJsBridge" before the subclass loads the URL, so the page can call it from its first
        // script.
        this.setupToolBar();
        jsBridge = new WebJsBridge(webView, activity);
        WebSettingsHelper.configure(activity, webView);
        configureWebSettings(webView.getSettings(), activity);
        webView.addJavascriptInterface(jsBridge, "WebJsBridge");
        jsBridge.setListener(createWebViewListener());
        jsBridge.setCurrentUrl(url);
        onUrlLoaded(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebSettings(WebSettings settings, Context context) {
        settings.setJavaScriptEnabled(true);
        // -1 equals WebSettings.LOAD_DEFAULT, the standard cache behaviour.
        settings.setCacheMode(-1);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        // Fixes text zoom at 100 percent, so the system font size does not scale page text.
        settings.setTextZoom(100);
        settings.setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());
        // Appends " freight.driver/" and the app version name to the WebView's default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " freight.driver/" + DriverApplication.getInstance().getVersionName());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public void setupToolBar() {
        // The close button starts hidden and is shown by handleBackPress once the user has
        // navigated back within the page history.
        toolBar.hideCloseView();
        this.toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickAdapter() {
            @Override
            public void onLeftClick() {
                // The left button first steps back in web history and exits only when there is no
                // history left.
                if (!BaseWebFragment.this.handleBackPress()) {
                    BaseWebFragment.this.exitFragment();
                }
            }

            @Override
            public void onCloseClick() {
                BaseWebFragment.this.exitFragment();
            }
        });
    }

    /**
     * Returns true when it consumed the back action by navigating the WebView back, and false when
     * the caller should leave the page.
     */
    public boolean handleBackPress() {
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            this.toolBar.showCloseView();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Empty hook that onDestroyView calls before destroying the WebView.
     */
    public void releaseResources() {

    }

    @Override
    public View getEmptyView() {
        return null;
    }
}
