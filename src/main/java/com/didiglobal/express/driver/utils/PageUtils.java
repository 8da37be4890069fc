/*
 * Derives an identifier for the page on top from the foreground activity. Depending on the
 * activity type, it returns a Hummer page model id, a module name or a WebView URL, and falls back
 * to the activity's class name. Callers reach it through the static INSTANCE.
 */
package com.didiglobal.express.driver.utils;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.didiglobal.express.driver.ui.CustomHummerActivity;
import com.didiglobal.express.driver.ui.CustomHummerFragment;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageUtils {

    @NotNull
    public static final PageUtils INSTANCE = new PageUtils();

    @MainThread
    @Nullable
    public final String getCurrentPageId(){
        Activity activity = ActivityUtils.getTopActivity();
        // No activity on top gives null, which differs from the empty string returned for an
        // EDMainActivity with no current module.
        if (activity == null){
            return null;
        }

        if (activity instanceof CustomHummerActivity){
            return ((CustomHummerActivity)activity).D0().id;
        }else if (activity instanceof EDMainActivity){
            String currentModuleName = ((EDMainActivity) activity).getCurrentModuleName();
            return currentModuleName != null ? currentModuleName : "";
        }else if (activity instanceof WebViewActivity){
            WebView webView = ((WebViewActivity) activity).getWebView();
            // A WebView that has not loaded a page may report a null URL.
            return webView != null? webView.getUrl():null;
        }else if (activity instanceof MainActivity){
            Fragment fragment = ((MainActivity) activity).getCurrentFragment();
            // A MainActivity whose current fragment is not a CustomHummerFragment, or has no page
            // model, falls through to the class name below.
            if (fragment instanceof CustomHummerFragment){
                if (((CustomHummerFragment) fragment).getPageModel() != null){
                    return ((CustomHummerFragment) fragment).getPageModel().id;
                }
            }
        }
        // getLocalClassName gives the class name relative to the app package.
        return activity.getLocalClassName();
    }
}
