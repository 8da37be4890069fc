/*
 * Keeps the toolbar around a hosted web page in step with that page: the back icon, title and
 * colors, the right-side button or dropdown, per-URL visibility, and back handling. Visibility
 * comes from a hideNaviBar=true query parameter, which is also searched after a "#/" hash route.
 * lastUrl and hideNaviBarCached let a URL that differs only by fragment, or by a dropped query,
 * reuse the earlier answer. Right clicks use rightMoreAction when it is set, and otherwise the JS
 * function name stored in buttonActions for the current right text. Back goes first to the page's
 * JS handler, then to WebView history, caching the previous entry's toolbar state before leaving;
 * toolbar clicks are routed only after initToolbar.
 */
package com.didiglobal.express.driver.v2.webview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.support.ButtonOption;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.ui.webview.WebViewActivity;
import com.didiglobal.express.driver.ui.widget.ToolBarDropdownWindow;
import com.didiglobal.express.driver.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView 页面外层 UI 状态管理：toolbar、右上角菜单、按钮配置和后退拦截。
 */
class WebViewPageChromeDelegate {

    /**
     * The map belongs to this instance, so each page keeps its own action names. A later
     * showRightButton with the same title overwrites the earlier action name.
     */
    public static final String LOG_TAG = "EDV2Route";
    /**
     * Keyed by the title given to showRightButton; executeRightMoreAction looks it up by the
     * toolbar's current right text, so a click finds an action only while that exact text is
     * shown.
     */
    public final Map<String, String> buttonActions = new HashMap<>();

    public final WebViewFragmentHost host;
    public final String originalTitle;
    /**
     * When true, toolbar back clicks are handed to the page's JS onBackListener; handleDefaultBack
     * passes fromButton false and so never reaches that branch.
     */
    public boolean jsBackListener;
    /**
     * Non-null switches right clicks to the dropdown or page-opening path; showRightButton and
     * hideRightButton reset it to null so the buttonActions lookup is used instead.
     */
    public WebJsBridge.RightMoreAction rightMoreAction;
    /**
     * Answer last computed by isHideNaviBarUrl, reused while a new URL counts as the same page as
     * lastUrl under isSameUrlPage.
     */
    public boolean hideNaviBarCached;
    /**
     * Last http URL accepted by updateToolbarVisibility and the reference for same-page checks;
     * while it is null, every check parses the URL afresh.
     */
    public String lastUrl;
    /**
     * Result of the most recent updateToolbarVisibility; shouldHideToolbar falls back to it when
     * neither the WebView nor the host gives an http URL.
     */
    public boolean hideNaviBar;

    public WebViewPageChromeDelegate(WebViewFragmentHost host, String originalTitle) {
        this.host = host;
        this.originalTitle = originalTitle;
    }

    /**
     * Without a toolbar this returns at once, so no click listener is ever installed.
     */
    public void initToolbar() {
        if (host.getToolBar() == null) {
            return;
        }
        host.getToolBar().hideCloseView();
        // 默认展示黑色返回箭头；参数 arg_ignore_back_icon 为 true 时隐藏返回按钮。
        if (host.getToolBar().getLeftView() != null) {
            host.getToolBar().getLeftView().setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.hm_icon_black_back, 0, 0, 0);
        }
        // Runs after the icon is set, so a hidden back view still carries the black arrow;
        // INVISIBLE keeps its layout space, unlike GONE.
        BaseBundle args = host.getArguments();
        if (args != null
                && args.getBoolean("arg_ignore_back_icon", false)
                && host.getToolBar().getLeftView() != null) {
            host.getToolBar().getLeftView().setVisibility(View.INVISIBLE);
        }
        host.getToolBar().setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onRightClick() {
                executeRightMoreAction();
            }

            @Override
            public void onLeftClick() {
                // The JS handler or WebView history gets the first chance, and the fragment exits
                // only when handleBackPressed reports nothing was handled; the close view always
                // exits.
                if (!handleBackPressed(true)) {
                    host.exitFragment();
                }
            }

            @Override
            public void onCloseClick() {
                host.exitFragment();
            }

            @Override
            public void onTitleClick() {
            }
        });
    }

    /**
     * Read-only check: it prefers the WebView's live URL, then the host URL, and unlike
     * isHideNaviBarUrl it never writes hideNaviBarCached or lastUrl.
     */
    public boolean shouldHideToolbar() {
        String url = host.getWebView() != null ? host.getWebView().getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            url = host.getUrl();
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return hideNaviBar;
        }
        // 同一页面时沿用缓存结果。
        if (lastUrl != null && isSameUrlPage(lastUrl, url)) {
            return hideNaviBarCached;
        }
        return hasHideNaviBarParam(url);
    }

    public void updateToolbarForUrl(String url) {
        updateToolbarVisibility(url, false);
    }

    /**
     * fromButton false skips the jsBackListener branch, so a system back only tries WebView
     * history.
     */
    public boolean handleDefaultBack() {
        return handleBackPressed(false);
    }

    public void setRightMoreAction(WebJsBridge.RightMoreAction action) {
        showRightMoreOptions(action);
    }

    public void setJsBackListener(boolean listener) {
        this.jsBackListener = listener;
    }

    /**
     * Paints the host's empty view, not the toolbar; Color.parseColor accepts forms such as
     * #RRGGBB or #AARRGGBB and throws on anything else, which is logged and leaves the color as it
     * was.
     */
    public void setNavBarBackgroundColor(String color) {
        if (host.getEmptyView() == null || TextUtils.isEmpty(color)) {
            return;
        }
        try {
            host.getEmptyView().setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            LogService.getInstance().debugWithTag(LOG_TAG,
                    "JsInterface [setNavBarBackgroundColor] invoked, error=" + e.getMessage());
        }
    }

    /**
     * Clearing rightMoreAction first makes executeRightMoreAction take the text path, where this
     * title is the key that finds actName.
     */
    public void showRightButton(String title, String actName) {
        rightMoreAction = null;
        if (host.getToolBar() != null) {
            host.getToolBar().setRightText(title);
        }
        buttonActions.put(title, actName);
        LogService.getInstance().infoWithTag(LOG_TAG, "showButton title=" + title
                + " actName=" + actName + " url=" + host.getUrl()
                + " toolbarVisible=" + (host.getToolBar() != null
                && host.getToolBar().getVisibility() == View.VISIBLE)
                + " thread=" + Thread.currentThread().getName());
    }

    /**
     * Clears the text and rightMoreAction but leaves the buttonActions entries in place.
     */
    public void hideRightButton() {
        rightMoreAction = null;
        if (host.getToolBar() != null) {
            host.getToolBar().setRightText(null);
        }
        LogService.getInstance().infoWithTag(LOG_TAG, "hideButton url=" + host.getUrl()
                + " toolbarVisible=" + (host.getToolBar() != null
                && host.getToolBar().getVisibility() == View.VISIBLE)
                + " thread=" + Thread.currentThread().getName());
    }

    public void showRightMoreOptions(WebJsBridge.RightMoreAction action) {
        // Stored before the toolbar check, so the action is kept even when there is no toolbar
        // yet; a non-null action with an empty title shows blank text but still handles clicks.
        rightMoreAction = action;
        ToolBar toolBar = host.getToolBar();
        if (toolBar == null) {
            return;
        }
        if (action == null || TextUtils.isEmpty(action.title)) {
            toolBar.setRightText("");
        } else {
            toolBar.setRightText(action.title);
        }
        LogService.getInstance().infoWithTag(LOG_TAG, "showRightMoreOptions title=" + (action == null
                ? null : action.title) + " url=" + host.getUrl()
                + " toolbarVisible=" + (toolBar.getVisibility() == View.VISIBLE)
                + " thread=" + Thread.currentThread().getName());
    }

    public void setNavBarIconColor(String iconColor) {
        if (host.getToolBar() == null || host.getToolBar().getLeftView() == null) {
            return;
        }
        // Only "white", in any letter case, picks the light icon; null or any other value restores
        // the black arrow that initToolbar also uses.
        if ("white".equalsIgnoreCase(iconColor)) {
            host.getToolBar().getLeftView().setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.hm_back, 0, 0, 0);
        } else {
            host.getToolBar().getLeftView().setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.hm_icon_black_back, 0, 0, 0);
        }
    }

    /**
     * Without originalTitle, empty titles are ignored and titles starting with "http" are replaced
     * by the fixed placeholder string. With originalTitle set, one fixed escaped title is swapped
     * back to originalTitle, and every other title, empty included, is shown as given.
     */
    public void setToolbarTitle(String title) {
        if (host.getToolBar() == null) {
            return;
        }
        if (TextUtils.isEmpty(originalTitle)) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (title.startsWith("http")) {
                host.getToolBar().setTitle("\u52a0\u8f7d\u4e2d");
            } else {
                host.getToolBar().setTitle(title);
            }
            return;
        }
        if ("\u4e1a\u52a1\u89c4\u5219".equals(title)) {
            host.getToolBar().setTitle(originalTitle);
        } else {
            host.getToolBar().setTitle(title);
        }
    }

    /**
     * The placeholder passes through setToolbarTitle unchanged because it does not start with
     * "http"; a non-empty originalTitle is shown as is by the second branch there.
     */
    public void resetToolbarTitle() {
        if (TextUtils.isEmpty(originalTitle)) {
            setToolbarTitle("\u52a0\u8f7d\u4e2d");
        } else {
            setToolbarTitle(originalTitle);
        }
    }

    public void setTitleColor(String color) {
        if (host.getToolBar() != null && !TextUtils.isEmpty(color)) {
            try {
                host.getToolBar().setTitleColor(Color.parseColor(color));
            } catch (Exception e) {
                LogService.getInstance().debugWithTag(LOG_TAG,
                        "JsInterface [setTitleColor] invoked, error=" + e.getMessage());
            }
        }
    }

    /**
     * Only the exact lowercase value "true" counts, and non-http URLs never hide the toolbar by
     * parameter.
     */
    public final boolean hasHideNaviBarParam(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        String value = Uri.parse(url).getQueryParameter("hideNaviBar");
        if (TextUtils.isEmpty(value) && url.contains("#/")) {
            Uri fragmentUri = Uri.parse(url.replace("#", ""));
            value = fragmentUri.getQueryParameter("hideNaviBar");
        }
        return "true".equals(value);
    }

    /**
     * Fragments are ignored, so hash-route changes stay on the same page; otherwise the URLs count
     * as the same page only when the current one is the last one with its query removed.
     */
    public static boolean isSameUrlPage(String lastUrl, String currentUrl) {
        if (TextUtils.isEmpty(lastUrl) || TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        if (!lastUrl.startsWith("http") || !currentUrl.startsWith("http")) {
            return false;
        }
        String lastWithoutFragment = stripFragment(lastUrl);
        String currentWithoutFragment = stripFragment(currentUrl);
        if (lastWithoutFragment.equals(currentWithoutFragment)) {
            return true;
        }
        return isQueryStripped(lastWithoutFragment, currentWithoutFragment);
    }

    public static boolean isQueryStripped(String lastWithoutFragment, String currentWithoutFragment) {
        Uri lastUri = Uri.parse(lastWithoutFragment);
        Uri currentUri = Uri.parse(currentWithoutFragment);
        // Opaque URIs have no host or path to compare, so they never match.
        if (!lastUri.isHierarchical() || !currentUri.isHierarchical()) {
            return false;
        }
        if (!TextUtils.equals(lastUri.getScheme(), currentUri.getScheme())) {
            return false;
        }
        String lastHost = lastUri.getHost();
        String currentHost = currentUri.getHost();
        // Host comparison ignores case; a URL without a host never matches.
        if (lastHost == null || currentHost == null
                || !lastHost.equalsIgnoreCase(currentHost)) {
            return false;
        }
        if (!TextUtils.equals(getPathOrEmpty(lastUri), getPathOrEmpty(currentUri))) {
            return false;
        }
        // The last URL must have had a query and the current one none; when called from
        // isSameUrlPage, identical URLs were already accepted by its string comparison.
        return !TextUtils.isEmpty(lastUri.getEncodedQuery()) && TextUtils.isEmpty(currentUri.getEncodedQuery());
    }

    public static String stripFragment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Cuts at the first '#', dropping the fragment; null or empty input gives an empty string.
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex < 0) {
            return url;
        }
        return url.substring(0, fragmentIndex);
    }

    public static String getPathOrEmpty(Uri uri) {
        // Mapping null to empty makes a missing path and an empty path compare equal in
        // isQueryStripped.
        String path = uri.getPath();
        return path == null ? "" : path;
    }

    /**
     * 根据 URL 更新固定导航栏可见性。
     *
     * @param deferShowToolbar true 时仅缓存 URL，不显示工具栏。
     */
    public void updateToolbarVisibility(String url, boolean deferShowToolbar) {
        if (host.getToolBar() == null) {
            return;
        }
        try {
            // Non-http URLs return before any state changes, keeping hideNaviBar and lastUrl from
            // the previous page.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                return;
            }
            // Must run before lastUrl is reassigned below, since isHideNaviBarUrl compares against
            // the previous URL.
            hideNaviBar = isHideNaviBarUrl(url);
            if (hideNaviBar) {
                // The hide path checks isHostAlive while the show path checks isAttached; each
                // check guards only the StatusBarLightingCompat call, and toolbar visibility is
                // set either way.
                boolean hostAlive = host.isHostAlive();
                host.getToolBar().setVisibility(View.GONE);
                Activity activity = host.getSafeActivity();
                if (hostAlive && activity != null) {
                    StatusBarLightingCompat.i(activity, true, Color.TRANSPARENT);
                }
                // Every branch past the http check records lastUrl, the deferred one included, so
                // the next call compares against this URL.
                lastUrl = url;
                return;
            }
            // Deferred calls, as goBackToPreviousUrl makes, leave the toolbar as it is but have
            // already updated hideNaviBar and the cache.
            if (deferShowToolbar) {
                lastUrl = url;
                return;
            }
            boolean hostAlive = host.isAttached();
            host.getToolBar().setVisibility(View.VISIBLE);
            Activity activity = host.getSafeActivity();
            if (hostAlive && activity != null) {
                StatusBarLightingCompat.i(activity, true, 0xFFFFFFFF);
            }
            lastUrl = url;
        } catch (Exception e) {
            // An exception is only logged; the steps after the failing one, such as setting
            // lastUrl, are skipped.
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    public final boolean isHideNaviBarUrl(String url) {
        // For the same page, the cache is returned without reparsing or rewriting it; otherwise
        // the parsed answer replaces the cache.
        if (lastUrl != null && isSameUrlPage(lastUrl, url)) {
            return hideNaviBarCached;
        }
        boolean hide = hasHideNaviBarParam(url);
        hideNaviBarCached = hide;
        return hide;
    }

    public final String getHistoryUrl(int offset) {
        if (host.getWebView() == null) {
            return null;
        }
        // Works on a snapshot of history; offset is relative to the current entry, so -1 is the
        // previous page.
        WebBackForwardList history = host.getWebView().copyBackForwardList();
        if (history == null) {
            return null;
        }
        // Example: size 3 and current index 0 with offset -1 give index -1, which returns null.
        int index = history.getCurrentIndex() + offset;
        if (index >= 0 && index < history.getSize() && history.getItemAtIndex(index) != null) {
            return history.getItemAtIndex(index).getUrl();
        }
        return null;
    }

    // 返回前按上一页 URL 预先缓存导航栏状态，不立即显示工具栏。
    public final void goBackToPreviousUrl() {
        String previousUrl = getHistoryUrl(-1);
        if (TextUtils.isEmpty(previousUrl)) {
            return;
        }
        updateToolbarVisibility(previousUrl, true);
    }

    public boolean handleBackPressed(boolean fromButton) {
        // Computed on the calling thread to decide the return value; the UI-thread task checks
        // again because history may change before it runs.
        boolean canGo = host.getWebView() != null && host.getWebView().canGoBack();
        LogService.getInstance().infoWithTag(LOG_TAG, "handleBackPressed url=" + host.getUrl()
                + " backState=" + jsBackListener + " canGoBack=" + canGo);
        if (jsBackListener && fromButton) {
            // 业务页面声明 JS 接管返回时，把返回事件交给页面自己的返回链路。
            host.loadUrl("javascript:WebJsBridge.onBackListener()");
            LogService.getInstance().infoWithTag(LOG_TAG, "handleBackPressed result=jsBackListener");
            return true;
        }
        if (canGo) {
            host.runOnUiThread(() -> {
                if (host.getWebView() != null && host.getWebView().canGoBack()) {
                    // Must precede goBack so that getHistoryUrl(-1) still reads the entry behind
                    // the page being left.
                    goBackToPreviousUrl();
                    host.getWebView().goBack();
                }
            });
            LogService.getInstance().infoWithTag(LOG_TAG, "handleBackPressed result=webViewGoBack");
            // True is returned as soon as the task is posted, before the WebView has gone back.
            return true;
        }
        LogService.getInstance().infoWithTag(LOG_TAG, "handleBackPressed result=false");
        return false;
    }

    /**
     * A toolbar is required even for the text path because the lookup key is its right text.
     */
    public final void executeRightMoreAction() {
        if (host.getToolBar() == null) {
            return;
        }
        if (rightMoreAction == null) {
            CharSequence rightText = host.getToolBar().getRightText();
            // Null right text looks up the null key, which finds an action only if showRightButton
            // stored one under a null title.
            String actionName = buttonActions.get(rightText == null ? null : rightText.toString());
            if (!TextUtils.isEmpty(actionName)) {
                host.loadUrl("javascript:WebJsBridge." + actionName + "()");
            }
            return;
        }
        if (host.getSafeContext() == null) {
            return;
        }
        // A non-empty action list shows a dropdown anchored on the toolbar; each entry calls
        // WebJsBridge.<command>(), and an entry with an empty command does nothing when clicked.
        if (!CommonUtils.isEmpty(rightMoreAction.actions)) {
            ToolBarDropdownWindow dPw = new ToolBarDropdownWindow(host.getSafeContext());
            List<ButtonOption> options = new ArrayList<>();
            for (final WebJsBridge.ActionItem actionItem : rightMoreAction.actions) {
                options.add(new ButtonOption(new OnValidClickListener() {
                    @Override
                    public void onValidClick(View view) {
                        if (!TextUtils.isEmpty(actionItem.command)) {
                            host.loadUrl("javascript:WebJsBridge." + actionItem.command + "()");
                        }
                    }
                }, actionItem.item));
            }
            dPw.populate(options);
            dPw.show(host.getToolBar());
            return;
        }
        // With no actions, the click is traced by omegaName when one is set and then opens
        // rightMoreAction.url in a new WebViewActivity.
        if (!TextUtils.isEmpty(rightMoreAction.omegaName)) {
            TraceHelper.trackByName(rightMoreAction.omegaName);
        }
        WebViewActivity.startWebPage(host.getSafeContext(), rightMoreAction.url);
    }
}
