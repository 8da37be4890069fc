/*
 * Hosts a routed WebView page in the main activity, splitting toolbar and back handling, file
 * choosing and reload work across three delegates created in onViewCreated. When the base class
 * reports a URL, onUrlLoaded blocks disallowed URLs, or else installs the web and chrome clients,
 * loads the page, starts blank-screen checking and opens any next page queued in the arguments.
 * Activity results go first to the file chooser delegate, then to reload and QR-scan handling. A
 * scan result either opens a QR jump page or is passed back to the page as a JavaScript call.
 * Lifecycle methods stop the blank monitor, release pending permission requests and clear or
 * refresh the host's overlays.
 */
package com.didiglobal.express.driver.v2.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.blank.monitor.BlankMonitor;
import com.didi.drouter.annotation.Router;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager;
import com.didiglobal.express.driver.common.UrlConfig;
import com.didiglobal.express.driver.dimina.DiminaContainerActivity;
import com.didiglobal.express.driver.dimina.DiminaPage;
import com.didiglobal.express.driver.event.NotifyWebEvent;
import com.didiglobal.express.driver.framework.GrayThemeManager;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2;
import com.didiglobal.express.driver.v2.router.EDMainRouter;
import com.didiglobal.express.driver.v2.router.FragmentArgsBuilder;

import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * V2 的 WebView Fragment。
 * 该类通过功能委托拆分页面场景。
 */
@Router(scheme = "ed", host = "router", path = "/fragment/webview_v2")
public class WebViewFragmentV2 extends BaseWebFragment {

    /**
     * 路由地址。
     */
    public static final String ROUTE_URI = "ed://router/fragment/webview_v2";

    public static final String TAG = "EDV2Route";
    public static final String ARG_URL = "arg_url";
    public static final String ARG_TITLE = "arg_title";
    /**
     * Read both as a fragment argument and as a URL query parameter by shouldReloadPrePage.
     */
    public static final String ARG_RELOAD_PRE_PAGE = "reloadPrePage";
    public static final String ARG_NEXT_HUMMER_PAGE = "arg_next_hummer_page";
    public static final String ARG_NEXT_DIMINA_PAGE = "arg_next_dimina_page";
    /**
     * Request codes checked in onActivityResult; the two QR codes select the normal or jump scan
     * mode passed to handleScanResult.
     */
    public static final int FILE_CAMERA_RESULT_CODE = 1;
    public static final int REQUEST_CODE_RELOAD = 2;
    public static final int REQUEST_QR_RESULT = 3;
    public static final int ALBUM_RESULT_CODE = 5;
    public static final int REQUEST_QR_JUMP_RESULT = 4;
    public static final String ARG_IGNORE_BACK_ICON = "arg_ignore_back_icon";

    /**
     * The three delegates stay null until onViewCreated, which is why most callers check them
     * before use.
     */
    public WebViewPageChromeDelegate pageChromeDelegate;
    public WebViewFileChooserDelegate fileChooserDelegate;
    public WebViewReloadDelegate reloadDelegate;

    public View contentView;
    public BlankMonitor blankMonitor;
    /**
     * Created anew in each onUrlLoaded and released and nulled in onDestroyView so that pending
     * permission requests are denied.
     */
    public WebViewFusionChromeClient fusionChromeClient;
    public String title;

    /**
     * 外部调用入口：展示 V2 WebView 页面。
     * @param activity 上下文
     * @param url 目标 URL
     */
    public static void show(Context activity, String url) {
        // Whether to navigate in place depends on the top activity, not on the passed context,
        // which is used only for the openPage fallback.
        Activity currentActivity = ActivityUtils.getTopActivity();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        if (currentActivity instanceof EDMainActivity) {
            boolean handled = ((EDMainActivity) currentActivity).navigateWithBackStack(ROUTE_URI, args, true);
            LogService.getInstance().info(TAG, "show action=navigateInMain handled=" + handled + " url=" + url);
            // When the main activity declines the navigation, control falls through to opening a
            // new page.
            if (handled) {
                return;
            }
        }
        LogService.getInstance().info(TAG, "show action=openPage url=" + url);
        EDMainActivity.openPage(activity, ROUTE_URI, args);
    }

    /**
     * 创建 V2 WebViewFragment 实例并注入参数。
     * @param url 目标 URL
     * @return WebViewFragmentV2 实例
     */
    public static WebViewFragmentV2 newInstance(String url) {
        WebViewFragmentV2 fragment = new WebViewFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * V2 Factory：封装 Router Bundle 到 Fragment Args 的转换逻辑。
     */
    public static final class Factory implements FragmentArgsBuilder {
        public static final Factory INSTANCE = new Factory();

        @Override
        public Bundle buildArgs(@NonNull String url, @Nullable Bundle data) {
            Bundle args = new Bundle();
            if (data != null) {
                // Caller data is copied first, so a non-empty arg_url already in data wins over
                // the router url; if data has arg_url "a" and url is "b", "a" is kept, while a
                // missing or empty value is replaced by "b".
                args.putAll(data);
            }
            if (TextUtils.isEmpty(args.getString(ARG_URL))) {
                args.putString(ARG_URL, url);
            }
            return args;
        }
    }



    @Override
    public boolean isAttached() {
        Activity activity = getActivity();
        if (!(activity instanceof EDMainActivity)) {
            return false;
        }
        // Only an EDMainActivity host can report attached; its applyWebViewNormalMode result is
        // returned.
        return ((EDMainActivity) activity).applyWebViewNormalMode(this);
    }

    @Override
    public View getEmptyView() {
        return contentView;
    }

    /**
     * 由宿主 EDMainActivity 判定，非 EDMainActivity 宿主时返回 false。
     */
    @Override
    public boolean isHostAlive() {
        Activity activity = getActivity();
        if (!(activity instanceof EDMainActivity)) {
            return false;
        }
        // The answer comes from applyWebViewImmersiveMode on the main activity, so calling this
        // also applies that mode.
        return ((EDMainActivity) activity).applyWebViewImmersiveMode(this);
    }

    @Override
    public void loadUrl(String url) {
        LogService.getInstance().debug(TAG, "loadUrl method=" + url);
        super.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 先让文件选择委托消费文件结果
        if (fileChooserDelegate != null && fileChooserDelegate.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // A reload is done only on RESULT_OK and while the WebView exists.
        if (requestCode == REQUEST_CODE_RELOAD && resultCode == Activity.RESULT_OK && webView != null) {
            webView.reload();
            return;
        }
        // The scanned text is read from the "scanStr" extra; results that are not OK or carry no
        // data are ignored.
        if (requestCode == REQUEST_QR_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            handleScanResult(QRScannerFragmentV2.SCAN_MODE_NORMAL, data.getStringExtra("scanStr"));
        } else if (requestCode == REQUEST_QR_JUMP_RESULT && resultCode == Activity.RESULT_OK && data != null) {
            handleScanResult(QRScannerFragmentV2.SCAN_MODE_JUMP, data.getStringExtra("scanStr"));
        }
    }

    /**
     * 扫码结果处理逻辑。
     * @param scanMode 扫码模式，2 为跳转模式，其余回传给页面
     * @param scanStr 扫码结果
     */
    public void handleScanResult(int scanMode, @Nullable String scanStr) {
        if (scanMode == QRScannerFragmentV2.SCAN_MODE_JUMP) {
            // With driver basic info present, did, token and cityId are appended using '?' or '&'
            // depending on whether the scan already has a query, so "p?a=1" becomes
            // "p?a=1&did=...&token=...&cityId=..."; the result is then URL-encoded as the jumpto
            // value.
            String jumpContent = DriverManager.getInstance().getBasicInfo() != null
                    ? scanStr
                    + (scanStr != null && scanStr.contains("?") ? "&" : "?")
                    + "did=" + PrivacyService.getInstance().getLongUid()
                    + "&token=" + PrivacyService.getInstance().getTicket()
                    + "&cityId=" + DriverManager.getInstance().getBasicInfo().cityId
                    : scanStr;
            loadUrl(UrlConfig.H5.H5_QRCODE + "jumpto=" + encodeUtf8(jumpContent));
            return;
        }
        // 扫码内容转义为 JS 字符串字面量，'%' 另行转义以免 javascript: URL 被百分号解码
        String jsArgument = JSONObject.quote(String.valueOf(scanStr)).replace("%", "\\u0025");
        // Sent through this class's loadUrl, so the JavaScript call is logged like any other load.
        loadUrl("javascript:WebJsBridge.scanQrCodeResult(" + jsArgument + ")");
    }

    public boolean handleLeftClick(boolean isClickBackIcon) {
        // Returns false when the delegate does not exist yet, leaving the click to the caller.
        return pageChromeDelegate != null && pageChromeDelegate.handleBackPressed(isClickBackIcon);
    }

    @Override
    public void onDestroyView() {
        View nightContainer = getView();
        if (nightContainer != null) {
            // Undoes the gray theme applied to the same root view in onViewCreated.
            GrayThemeManager.clearGrayTheme(nightContainer);
        }
        if (fusionChromeClient != null) {
            // 清除未响应的权限请求
            fusionChromeClient.release();
            // Nulling the field lets a later onUrlLoaded install a fresh client and keeps release
            // from running twice on the same one.
            fusionChromeClient = null;
        }
        super.onDestroyView();
    }

    /**
     * Sticky delivery on the main thread also passes the most recent NotifyWebEvent posted before
     * this fragment subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NotifyWebEvent notifyWebEvent) {
        if (reloadDelegate != null) {
            reloadDelegate.handleNotifyWebEvent(notifyWebEvent);
        }
    }

    public final String encodeUtf8(String target) {
        try {
            // On any failure, including a null target, the input is returned unencoded after a
            // warning.
            return URLEncoder.encode(target, "UTF-8");
        } catch (Throwable e) {
            LogService.getInstance().warn(TAG, "encodeUtf8 failed: " + e.getMessage());
            return target;
        }
    }

    /**
     * 下一页关闭后由 WebView 进行内部刷新。
     */
    public void reloadFromNextPageClose() {
        // 在 UI 线程执行刷新
        runOnUiThread(() -> {
            LogService.getInstance().info(TAG, "reloadFromNextPageClose url=" + getUrl());
            // The WebView is checked inside the runnable because the view may have been torn down
            // before it runs.
            if (webView != null) {
                webView.reload();
            }
        });
    }

    /**
     * 是否需要在本页关闭时由上一页触发 reload。
     */
    public boolean shouldReloadPrePage() {
        // Precedence: an explicit argument as Boolean or String decides first, then the
        // reloadPrePage query in the argument URL, then the one in the current URL; a String "1"
        // gives true, while a value of any other type falls through to the URL checks.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(ARG_RELOAD_PRE_PAGE)) {
            Object value = arguments.get(ARG_RELOAD_PRE_PAGE);
            if (value instanceof Boolean) {
                return ((Boolean) value);
            }
            if (value instanceof String) {
                return isTrueValue((String) value);
            }
        }
        if (arguments != null && shouldReloadPrePageOnClose(arguments.getString(ARG_URL))) {
            return true;
        }
        return shouldReloadPrePageOnClose(getUrl());
    }

    /**
     * 页面是否隐藏导航栏；委托尚未创建时视为 false。
     */
    public boolean shouldHideToolbar() {
        return pageChromeDelegate != null && pageChromeDelegate.shouldHideToolbar();
    }

    @Override
    public void onUrlLoaded(String url) {
        LogService.getInstance().info(TAG, "onWebViewReady url=" + url + " args=" + EDMainRouter.summarizeArgs(getArguments()));
        // A blocked URL gets a toast and exits the fragment before any client is installed or
        // anything is loaded.
        if (WebUrlSecurityGuard.shouldBlockUrl(url, "webview_initial")) {
            LogService.getInstance().warn("UrlOpenTrace", "webview_blocked_initial url=" + url);
            Context context = getSafeContext();
            if (context != null) {
                ToastUtils.show(context, "暂不支持打开此页面");
            }
            exitFragment();
            return;
        }
        // Relies on the delegates already being created in onViewCreated; these calls do not check
        // for null.
        pageChromeDelegate.updateToolbarForUrl(url);
        reloadDelegate.registerRefreshListener(url);
        pageChromeDelegate.resetToolbarTitle();

        // Both clients are set before loadUrl so that the first load already gets their callbacks.
        webView.setWebViewClient(new WebViewFusionClient(webView, this, pageChromeDelegate, jsBridge));
        fusionChromeClient = new WebViewFusionChromeClient(this, fileChooserDelegate, pageChromeDelegate);
        webView.setWebChromeClient(fusionChromeClient);
        webView.loadUrl(url);
        LogService.getInstance().info(TAG, "onWebViewReady loadUrl=" + url);
        Omega.attachOmegaJS(webView, Omega.newOmegaWebViewClient());
        blankMonitor = FreightBlankMonitorManager.INSTANCE.startBlankCheck(url, webView);
        // Runs after the load has started, so the web page sits beneath any next page opened from
        // the arguments.
        openNextPage();
    }

    @Override
    public WebJsBridge.WebViewListener createWebViewListener() {
        return new WebViewJsBridgeListener(this, pageChromeDelegate, fileChooserDelegate);
    }

    @Override
    public boolean handleBackPress() {
        return pageChromeDelegate != null && pageChromeDelegate.handleDefaultBack();
    }

    /**
     * 释放业务层资源。
     */
    @Override
    public void releaseResources() {
        // Tells the reload delegate to notify refresh and stops blank-screen checking.
        LogService.getInstance().info(TAG, "onDestroyView url=" + getUrl());
        if (reloadDelegate != null) {
            reloadDelegate.notifyRefreshWeb();
        }
        if (blankMonitor != null) {
            blankMonitor.stop();
        }
    }

    @Override
    public void setupToolBar() {
        // The toolbar's first child, if any, becomes the view returned by getEmptyView.
        contentView = toolBar != null ? toolBar.getChildAt(0) : null;
        if (pageChromeDelegate != null) {
            pageChromeDelegate.initToolbar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogService.getInstance().info(TAG, "onPause url=" + getUrl());
        if (blankMonitor != null) {
            blankMonitor.stop();
        }
        // 离开本页：清空开发环境信息浮层。
        Activity hostActivity = getActivity();
        if (hostActivity instanceof EDMainActivity) {
            ((EDMainActivity) hostActivity).clearDevInfoView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogService.getInstance().info(TAG, "onResume url=" + getUrl());
        if (webView != null) {
            // Resumes the WebView alongside the fragment.
            webView.onResume();
        }
        // 回到本页：刷新沉浸模式与开发环境信息浮层。
        Activity hostActivity = getActivity();
        if (hostActivity instanceof EDMainActivity) {
            EDMainActivity edActivity = (EDMainActivity) hostActivity;
            edActivity.refreshImmersiveMode();
            edActivity.updateDevInfo(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        pageChromeDelegate = new WebViewPageChromeDelegate(this, title);
        fileChooserDelegate = new WebViewFileChooserDelegate(this);
        // Delegates are built before super.onViewCreated, so that setupToolBar and
        // createWebViewListener see non-null delegates if the base setup calls them.
        fileChooserDelegate.loadExtraPermissions();
        reloadDelegate = new WebViewReloadDelegate(this);
        super.onViewCreated(view, savedInstanceState);
        //设置灰度主题
        GrayThemeManager.setGrayTheme(view);
    }

    /**
     * 根据参数打开下一个 Hummer 或 Dimina 页面。
     */
    public final void openNextPage() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        Context hostContext = getSafeContext();
        if (hostContext == null) {
            return;
        }
        // A Hummer page takes precedence: when its key is present, the method returns even if the
        // value is null, and no Dimina page opens.
        if (args.containsKey(ARG_NEXT_HUMMER_PAGE)) {
            final NavPage navPage = (NavPage) args.getSerializable(ARG_NEXT_HUMMER_PAGE);
            if (navPage != null) {
                RouteUtils.INSTANCE.openPage(hostContext, navPage);
            }
            return;
        }
        if (args.containsKey(ARG_NEXT_DIMINA_PAGE)){
            final DiminaPage diminaPage = (DiminaPage) args.getSerializable(ARG_NEXT_DIMINA_PAGE);
            if (diminaPage != null) {
                startActivity(DiminaContainerActivity.Companion.createIntent(hostContext, diminaPage));
            }
        }
    }

    public final boolean shouldReloadPrePageOnClose(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // The reloadPrePage query value is tested; a parse exception is logged and treated as
            // false.
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter(ARG_RELOAD_PRE_PAGE);
            return isTrueValue(value);
        } catch (Exception e) {
            LogService.getInstance().warn(TAG, "shouldReloadPrePageOnClose parse error=" + e.getMessage());
            return false;
        }
    }

    public final boolean isTrueValue(String value) {
        // "true" in any case or "1" counts as true; "yes", "0" and null give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
