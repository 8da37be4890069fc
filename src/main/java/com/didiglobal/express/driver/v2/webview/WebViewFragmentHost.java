/*
 * Abstracts the fragment side for web helpers such as WebViewFileChooserDelegate. It covers
 * context and activity access, starting activities for results, permission requests, string
 * lookup, and sending javascript: URLs back through loadUrl. The nullable getters may return null
 * once the fragment is detached, so callers check them before use.
 */
package com.didiglobal.express.driver.v2.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didi.onehybrid.container.FusionWebView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

interface WebViewFragmentHost {

    boolean isHostAlive();

    boolean isAttached();

    @Nullable
    Context getSafeContext();

    @Nullable
    View getEmptyView();

    @Nullable
    Activity getSafeActivity();

    @Nullable
    Bundle getArguments();

    @Nullable
    FusionWebView getWebView();

    @Nullable
    ToolBar getToolBar();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    boolean shouldShowPermissionRationale(@NonNull List<String> perms);

    /**
     * The given callbacks object receives the answer for this request.
     */
    void requestPermissions(String[] permissions, EasyPermissions.PermissionCallbacks callbacks);

    void runOnUiThread(Runnable runnable);

    void loadUrl(String url);

    void exitFragment();

    String getString(int resId);

    @Nullable
    String getUrl();

}
