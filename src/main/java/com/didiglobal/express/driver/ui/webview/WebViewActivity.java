/*
 * Hosts one web page in an activity and connects it to native features. onCreate rejects blocked
 * or empty URLs and configures the WebView. It installs MyWebviewClient for navigation rules and
 * chromeClient for titles, progress, file choosers and media or location prompts. It then
 * registers a WebJsBridge listener whose callbacks change the toolbar or start native screens.
 * Native results go back to the page through executeJs, which loads javascript: URLs that call
 * functions on WebJsBridge. The static FRESH_PAGE flag, reloadPrePage, finish and
 * REQUEST_CODE_RELOAD work together so a child page can tell its opener to reload.
 */
package com.didiglobal.express.driver.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.didi.blank.monitor.BlankMonitor;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.daijia.webview.WebSettingsHelper;
import com.didi.daijia.webview.client.PHWebViewClient;
import com.didi.daijia.webview.widget.PHWebView;
import com.didiglobal.express.driver.ui.widget.ToolBar;
import com.didi.h5safeguard.H5SafeguardClient;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.NormalCameraBuilder;
import com.didi.nb_camera.base.model.CameraConfig;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager;
import com.didiglobal.express.driver.common.UrlConfig;
import com.didiglobal.express.driver.dimina.DiminaContainerActivity;
import com.didiglobal.express.driver.dimina.DiminaPage;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.NotifyWebEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.ui.QRScannerActivity;
import com.didiglobal.express.driver.ui.base.BaseActivity;
import com.didiglobal.express.driver.ui.statuscheck.StatusCheckActivity;
import com.didiglobal.express.driver.ui.support.ButtonOption;
import com.didiglobal.express.driver.ui.support.OnValidClickListener;
import com.didiglobal.express.driver.ui.widget.ToolBarDropdownWindow;
import com.didiglobal.express.driver.utils.AlbumUtils;
import com.didiglobal.express.driver.utils.BrowserToolsUtils;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.FileUtil;
import com.didiglobal.express.driver.utils.JsonUtils;
import com.didiglobal.express.driver.utils.LocationUtils;
import com.didiglobal.express.driver.utils.NBCameraErrorAdapter;
import com.didiglobal.express.driver.utils.NBCameraInfoEventAdapter;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WebViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Static hand-off between startWebPageForResult and the next onCreate. It is set right after
     * the launch call, which returns before the new activity exists, and onCreate consumes it and
     * clears it. finish also reads it, so any instance that finishes while it is still true
     * reports RESULT_OK.
     */
    public static boolean       FRESH_PAGE                       = false;

    /**
     * Request codes for onActivityResult. FILE_CAMERA_RESULT_CODE is shared by takePhoto's system
     * capture, openGallery and openFileChooserIntent. That branch therefore cannot tell which one
     * produced a result, and it falls back to photoPath when no data URI comes back.
     */
    public static final int FILE_CAMERA_RESULT_CODE = 1;
    public static final int REQUEST_CODE_RELOAD     = 2;
    public static final int REQUEST_QR_RESULT       = 3;
    public static final int REQUEST_QR_JUMP_RESULT  = 4;
    public static final int ALBUM_RESULT_CODE       = 5;

    /**
     * Intent extra keys read in onCreate. ARG_URL is also matched against events in onEvent,
     * logged in finish and used by the REQUEST_CODE_RELOAD log line.
     */
    public static final String ARG_URL                  = "argUrl";
    public static final String ARG_IGNORE_BACK_ICON = "ARG_IGNORE_BACK_ICON";
    public static final String ARG_Title = "argtitle";
    public static final String ARG_NEXT_HUMMER_PAGE = "ARG_NEXT_HUMMER_PAGE";
    public static final String ARG_NEXT_DIMINA_PAGE = "ARG_NEXT_DIMINA_PAGE";
    public final String logTag = "WebViewActivity";

    /**
     * Compared exactly in shouldOverrideUrlLoading and case-insensitively in isAppHostUrl. In
     * shouldOverrideUrlLoading, a URL on this host that contains statusCheckKeyword opens the
     * native status check screen instead of loading.
     */
    public final String freightHost = "driver.host.example";
    public final String statusCheckKeyword = "status_check";

    /**
     * Holds only the camera permission at first. onCreate appends the media permissions from
     * FileUtil without duplicates, so every later check and request here uses the merged array.
     */
    public String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public String[] locationPermissions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Title passed by startWebPageWithTitle. When it is non-empty, updateTitle handles titles
     * reported by the page differently.
     */
    public String customTitle;
    /**
     * Pending file-chooser answers: the single-Uri form comes from the openFileChooser overloads
     * and the array form from onShowFileChooser. Each is invoked once with a result or null and
     * then set to null, so a later result is not delivered twice.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;
    public PHWebView phWebView;
    public WebJsBridge jsBridge;
    public View navBarView;
    public ToolBar               toolBar;
    /**
     * True when this instance inherited FRESH_PAGE in onCreate. finish then returns RESULT_OK, and
     * the opener's REQUEST_CODE_RELOAD branch reloads its page.
     */
    public boolean reloadPrePage = false;
    public ThirdPartyJumpInterceptor   jumpInterceptor;

    /**
     * Unlike the start helpers, this does not reject an empty url; onCreate then closes the
     * activity itself.
     */
    public static Intent newIntent(Context context, String url, boolean isIgnoreBackIcon) {

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_IGNORE_BACK_ICON, isIgnoreBackIcon);
        intent.putExtra(ARG_URL, url);

        return intent;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as the
     * application. An empty url starts nothing.
     */
    public static void startWebPage(Context context, String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Inside the main activity, the url is first offered to that activity's back-stack navigation
     * with reloadPrePage set in the bundle. A new WebViewActivity is opened for result only when
     * that navigation reports it was not handled. A context that is neither that activity nor any
     * Activity reaches neither path, so nothing opens.
     */
    public static void startWebPageForResult(Context context, String url, int requestCode) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        LogService.getInstance().info("WebViewActivity", "startWebPageForResult context=" + (context == null ? "null" : context.getClass().getSimpleName()) + " requestCode=" + requestCode + " url=" + url);
        if (context instanceof EDMainActivity) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reloadPrePage", true);
            boolean handled = ((EDMainActivity) context).navigateWithBackStack(url, bundle, true);
            LogService.getInstance().info("WebViewActivity", "startWebPageForResult action=edMainNavigate handled=" + handled + " requestCode=" + requestCode);
            if (handled) {
                return;
            }
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_URL, url);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            // Set after the call because startActivityForResult only queues the launch; the new
            // activity's onCreate runs later and picks the flag up.
            WebViewActivity.FRESH_PAGE = true;
            LogService.getInstance().info("WebViewActivity", "startWebPageForResult action=startActivityForResult setFreshPage=true activity=" + context.getClass().getSimpleName() + " requestCode=" + requestCode);
        }
    }

    /**
     * The NavPage travels as a serializable extra. onCreate opens it on top of this activity right
     * after the web page starts loading. startWithDiminaPage works the same way with a DiminaPage.
     */
    public static void startWithNavPage(Context context, String url, NavPage nextPage) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_NEXT_HUMMER_PAGE, nextPage);
        context.startActivity(intent);
    }

    public static void startWithDiminaPage(Context context, String url, DiminaPage nextPage) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_NEXT_DIMINA_PAGE, nextPage);
        context.startActivity(intent);
    }

    public static void startWebPageWithTitle(Context context, String url, String title) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_Title, title);

        context.startActivity(intent);
    }

    /**
     * ===========Hummer Photo Capture func=========
     *
     */
    public String photoPath = null;
    /**
     * Copied from FileChooserParams.isCaptureEnabled in onShowFileChooser. Once camera permissions
     * are granted, it chooses takePhoto over the chooser. photoPath, set by takePhoto and
     * openFileChooserIntent, is the file the camera writes to and the fallback result in
     * onActivityResult.
     */
    public boolean captureEnabled = false;
    /**
     * Precondition: photoPath must already be set, since new File(null) throws. The FileProvider
     * authority is the package name plus ".file_provider". The content URI is put in EXTRA_OUTPUT
     * so the camera app writes its image to photoPath.
     */
    public final void attachOutputUri(Intent intent) {
        Uri pictureUri = FileProvider.getUriForFile(this,getApplication().getPackageName()+".file_provider",new File(photoPath));
        this.grantUriPermission(getPackageName(), pictureUri,Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
    }


    /**
     * Maps the toolbar's right-hand label to a JS function name and is filled by onButtonShown.
     * onRightClick consults it only while rightMoreAction is null. This file never removes
     * entries, so an earlier label keeps its function.
     */
    public Map<String, String> rightTextActions = new HashMap<>();
    /**
     * When non-null, it takes precedence over rightTextActions for right clicks. onRightMoreAction
     * and onRightMoreNewAction set it; onHideButton and onButtonShown clear it.
     */
    public WebJsBridge.RightMoreAction rightMoreAction;
    /**
     * Only the toolbar back arrow reads this; the system back key in onBackPressed ignores it.
     */
    public boolean backListenerEnabled = false;   // 是否拦截标题栏返回键并回调JS端的onBackListener()

    /**
     * Created in onCreate for the initial url, then stopped in both onPause and onDestroy.
     */
    public BlankMonitor blankMonitor;

    /**
     * Both callbacks check phWebView because onDestroy sets it to null while the client can still
     * report progress.
     */
    public PHWebViewClient.WebViewClientListener clientListener = new PHWebViewClient.WebViewClientListener() {
        @Override
        public void onShowProgress() {
            if (phWebView != null) {
                phWebView.showProgress();
            }
        }

        @Override
        public void onHideProgress() {
            if (phWebView != null) {
                phWebView.hideProgress();
            }

        }
    };

    /**
     * Walks back through the WebView history first and leaves the activity only when no history
     * remains. Unlike the toolbar arrow, it neither calls the JS back listener nor shows the close
     * button.
     */
    @Override
    public void onBackPressed() {

        if (phWebView.canGoBack()) {
            phWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consumes the flag and clears it, so only this instance, and no later one, inherits the
        // reload-on-finish behavior.
        if (FRESH_PAGE) {
            reloadPrePage = true;
            FRESH_PAGE = false;
        }
        setContentView(R.layout.activity_webview);
        EventService.registerIfAbsent(this); // BaseActivity.onCreate registered it already
        phWebView = (PHWebView) findViewById(R.id.ph_web_view);
        toolBar = (ToolBar) findViewById(R.id.tool_bar);
        // The toolbar's first child is the view whose background setNavBarBackgroundColor changes.
        navBarView = toolBar.getChildAt(0);
        String[] ocrPermissions = FileUtil.getMediaPermissions();
        // Merge example: if FileUtil returns {CAMERA, X}, the loop skips CAMERA because it is
        // already present and adds X, giving {CAMERA, X}. A null array leaves only CAMERA.
        List<String> permissionList = new ArrayList<String>(Arrays.asList(cameraPermissions));
        if (ocrPermissions != null){
            for(String userPermission : ocrPermissions) {
                if (!permissionList.contains(userPermission))
                    permissionList.add(userPermission);
            }
        }
        cameraPermissions = permissionList.toArray(new String[]{});
        // Must run before updateNavBarVisibility and updateTitle, which both read toolBar and its
        // listeners.
        setupToolBar();

        jumpInterceptor = ThirdPartyJumpInterceptor.getInstance();
        String pageUrl = getIntent().getStringExtra(ARG_URL);
        LogService.getInstance().infoTyped(LogType.Route, "Url: " + pageUrl);
        // The initial url is checked before any listener or WebView setup. A blocked url shows a
        // toast and closes the activity, and the return skips everything below.
        if (WebUrlSecurityGuard.shouldBlockUrl(pageUrl, "webview_initial")) {
            LogService.getInstance().warn("UrlOpenTrace", "webview_blocked_initial url=" + pageUrl);
            ToastUtils.show(this, "暂不支持打开此页面");
            finish();
            return;
        }
        updateNavBarVisibility(pageUrl);
        // Runs before the empty-url check below. If the url is empty the activity still closes,
        // and onDestroy removes this listener. A null url registers nothing.
        registerRefreshListener(pageUrl);
        customTitle = getIntent().getStringExtra(ARG_Title);
        // Placeholder until the page reports a title through onReceivedTitle or the bridge's
        // setTitle.
        if (TextUtils.isEmpty(customTitle)) {
            updateTitle("加载中");
        } else {
            updateTitle(customTitle);
        }

        WebView web = phWebView.getWebView();
        // Created even for an empty url, so jsBridge is non-null in every later callback that
        // reaches onPageStarted.
        jsBridge = new WebJsBridge(web, this);
        if (!TextUtils.isEmpty(pageUrl)) {
            // The explicit settings below come after the default helper, so they override whatever
            // the helper set.
            WebSettingsHelper.applyDefaultSettings(this, web);

            WebSettings ws = web.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            ws.setDatabaseEnabled(true);

            // File access is off for the WebView itself and for pages loaded from file: URLs.
            ws.setAllowFileAccess(false);
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);

            ws.setDomStorageEnabled(true);
            ws.setUseWideViewPort(true);
            ws.setGeolocationEnabled(true);
            ws.setTextZoom(100);
            ws.setGeolocationDatabasePath(this.getCacheDir().getAbsolutePath());
            // Appends the app's version to the default user agent so pages can detect this
            // container.
            String freightUA = ws.getUserAgentString() +
                    " freight.driver/" + DriverApplication.getInstance().getVersionName();
            ws.setUserAgentString(freightUA);

            // Setup WebView navigation policy. It's important.
            phWebView.setWebViewClient(new MyWebviewClient(clientListener, phWebView.getWebView()));
            phWebView.setWebChromeClient(chromeClient);
            phWebView.addJavascriptInterface(jsBridge, "WebJsBridge");
            // The bridge learns the url before the first load. onPageStarted keeps it current
            // after redirects and navigation.
            jsBridge.setCurrentUrl(pageUrl);
            phWebView.loadUrl(pageUrl);

            // A separate MyWebviewClient instance, with its own H5SafeguardClient, goes to the
            // tracking SDK instead of the client installed on the WebView.
            Omega.attachOmegaJS(web, new MyWebviewClient(clientListener, phWebView.getWebView()));
            // Some callbacks post view changes with runOnUiThread, so they can be called from any
            // thread. Others, such as setTitle, setTitleColor and setNavBarIconColor, touch views
            // directly.
            jsBridge.setListener(new WebJsBridge.WebViewListener() {
                @Override
                public void setTitle(String title) {
                    updateTitle(title);
                }

                @Override
                public void setTitleColor(final String color) {
                    // Color.parseColor throws IllegalArgumentException for formats it does not
                    // accept. For example, "#FF0000" and "red" parse, but "#F00" throws; the error
                    // is logged and the color stays unchanged.
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            toolBar.setTitleColor(Color.parseColor(color));
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogService.getInstance().error(logTag, "JsInterface [setTitleColor] invoked, error=" + e.getMessage());
                        }
                    }
                }

                @Override
                public void close() {
                    finish();
                }

                @Override
                public void onRightMoreAction(final WebJsBridge.RightMoreAction actions) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rightMoreAction = actions;
                            if (actions != null && !TextUtils.isEmpty(actions.title)) {
                                toolBar.setRightText(actions.title);
                            } else {
                                toolBar.setRightText("");
                            }

                        }
                    });
                }

                @Override
                public void onRightMoreNewAction(final WebJsBridge.RightMoreAction actions) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rightMoreAction = actions;
                            if (actions != null && !TextUtils.isEmpty(actions.title)) {
                                toolBar.setRightText(rightMoreAction.title);
                            }
                        }
                    });
                }

                @Override
                public void onTabIndexChanged(final int tabIndex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String url = "javascript:WebJsBridge.sendSignCardResult('" + tabIndex + "')";
                            LogService.getInstance().info(logTag, "invoke js: " + url);
                            executeJs(url);
                        }
                    });
                }

                @Override
                public void setNavBarIconColor(String color) {
                    if ("white".equals(color.toLowerCase())) {
                        toolBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.hm_back, 0, 0, 0);
                    } else {
                        toolBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.hm_icon_black_back, 0, 0, 0);
                    }
                }

                @Override
                public void setNavBarBackgroundColor(String color) {
                    // Uses the same parsing rules as setTitleColor. A bad value is logged, and the
                    // bar keeps its color.
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            navBarView.setBackgroundColor(Color.parseColor(color));
                        } catch (Exception e) {
                            LogService.getInstance().error(logTag, "JsInterface [setNavBarBackgroundColor] invoked, error=" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onSelectAlbum() {
                    if (PermissionUtils.hasPermissions(WebViewActivity.this, cameraPermissions)) {
                        Intent albumIntent = new Intent(Intent.ACTION_PICK);
                        albumIntent.setType("image/*");
                        albumIntent.setAction(Intent.ACTION_PICK);
                        WebViewActivity.this.startActivityForResult(albumIntent, ALBUM_RESULT_CODE);
                    } else {

                        PermissionUtils.requestPermissionsWithoutRationale(WebViewActivity.this, cameraPermissions, new EasyPermissions.PermissionCallbacks() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

                                // This grant callback only sends the camera result to the page; it
                                // does not open the picker. The result is sent only when the
                                // granted list is as long as cameraPermissions, so a partial grant
                                // sends nothing.
                                if (perms.size() == cameraPermissions.length) {
                                    sendCameraPermissionResult();
                                }

                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                                // A permanently denied permission can no longer be asked for
                                // through the system dialog, so the user is offered the app
                                // settings screen. Any other denial shows a toast.
                                if (EasyPermissions.somePermissionPermanentlyDenied(WebViewActivity.this, perms)) {
                                    new AlertDialog.Builder(WebViewActivity.this).setMessage(R.string.dialog_tips_msg_no_camera_write_permission).setPositiveButton(R.string.to_settings, (dialog, which) -> {
                                        dialog.dismiss();
                                        PermissionUtils.goToAppPermissionSettings();
                                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                                } else {
                                    ToastUtils.show(WebViewActivity.this, getString(R.string.image_capture_failure));
                                }

                            }
                        });

                    }
                }

                @Override
                public void onPageRefreshed() {
                    if (PermissionUtils.hasPermissions(WebViewActivity.this, locationPermissions)) {
                        sendLocationPermissionResult(true);
                    } else {
                        PermissionUtils.requestPermissionsWithoutRationale(WebViewActivity.this, locationPermissions, new EasyPermissions.PermissionCallbacks() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                sendLocationPermissionResult(true);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                                sendLocationPermissionResult(false);
                            }
                        });
                    }
                }

                @Override
                public void onHideButton() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With rightMoreAction cleared, later right clicks fall back to the
                            // rightTextActions lookup.
                            rightMoreAction = null;
                            toolBar.setRightText(null);
                        }
                    });
                }

                @Override
                public void onPageStateChanged() {

                    // Calls the same JS function as onBackRequested but with '200';
                    // onBackRequested sends '0'.
                    String url = "javascript:WebJsBridge.sendPayResult('200')";
                    LogService.getInstance().info(logTag, "invoke js: " + url);
                    executeJs(url);
                }

                @Override
                public void onScanQrCode() {

                    // The two scanner launches differ only in request code. REQUEST_QR_RESULT
                    // hands the raw text to the page; REQUEST_QR_JUMP_RESULT loads a jump page
                    // built from it.
                    WebViewActivity.this.startActivityForResult(new Intent(WebViewActivity.this, QRScannerActivity.class), REQUEST_QR_RESULT);
                }

                @Override
                public void onScanQrCodeJumpTo() {
                    WebViewActivity.this.startActivityForResult(new Intent(WebViewActivity.this, QRScannerActivity.class), REQUEST_QR_JUMP_RESULT);

                }

                @Override
                public void onBackRequested() {
                    String url = "javascript:WebJsBridge.sendPayResult('0')";
                    LogService.getInstance().info(logTag, "invoke js: " + url);
                    executeJs(url);
                }

                @Override
                public void onBackListenerChanged(boolean enabled) {
                    // Only the toolbar back arrow in setupToolBar reads this flag.
                    backListenerEnabled = enabled;
                }

                @Override
                public void startActivityForResult(final Intent intent, final int requestCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogService.getInstance().info("WebViewActivity", "startActivityForR action=startActivityForResult requestCode=" + REQUEST_CODE_RELOAD + " targetUrl=" + (intent == null ? "null" : intent.getStringExtra(ARG_URL)));
                            WebViewActivity.this.startActivityForResult(intent, REQUEST_CODE_RELOAD);
                        }
                    });
                }

                @Override
                public void onCameraPermissionChecked() {
                    // Same permission flow as onSelectAlbum, except no picker follows; only the
                    // camera result is reported.
                    if (PermissionUtils.hasPermissions(WebViewActivity.this, cameraPermissions)) {
                        sendCameraPermissionResult();
                    } else {

                        PermissionUtils.requestPermissionsWithoutRationale(WebViewActivity.this, cameraPermissions, new EasyPermissions.PermissionCallbacks() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

                            }

                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

                                if (perms.size() == cameraPermissions.length) {
                                    sendCameraPermissionResult();
                                }

                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                                if (EasyPermissions.somePermissionPermanentlyDenied(WebViewActivity.this, perms)) {
                                    new AlertDialog.Builder(WebViewActivity.this).setMessage(R.string.dialog_tips_msg_no_camera_write_permission).setPositiveButton(R.string.to_settings, (dialog, which) -> {
                                        dialog.dismiss();
                                        PermissionUtils.goToAppPermissionSettings();
                                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
                                } else {
                                    ToastUtils.show(WebViewActivity.this, getString(R.string.image_capture_failure));
                                }

                            }
                        });

                    }
                }

                @Override
                public void onCarpoolOrderSelected(String orderId) {
                    // Opens a Hummer page by its script name under Env.getHummerRoot(). The order
                    // id is passed as serviceOrderId, and moduleID is "order".
                    NavPage pageInfo = new NavPage();
                    pageInfo.id = "CarpoolOrderListV2Page.js";
                    pageInfo.url = Env.getHummerRoot() + "CarpoolOrderListV2Page.js";
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("serviceOrderId", orderId);
                    params.put("moduleID", "order");
                    pageInfo.params = params;
                    RouteUtils.INSTANCE.openPage(WebViewActivity.this, pageInfo);
                }

                @Override
                public void onButtonShown(final String actionItem, final String actionName) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rightMoreAction = null;
                            toolBar.setRightText(actionItem);
                        }
                    });

                    rightTextActions.put(actionItem, actionName);
                }

                @Override
                public void onOcrResult(String key, Object object) {
                    // Builds WebJsBridge.<key>(<json>), with the object serialized by JsonUtils.
                    // The JSON is passed unquoted, unlike the single-quoted payloads elsewhere. It
                    // is posted to the UI thread because WebView.loadUrl must be called there.
                    String script = "javascript:" + "WebJsBridge" + "." + key + "(" + JsonUtils.toJson(object) +")";
                    LogService.getInstance().info(logTag, "invoke js: " + script);
                    UiThreadHandler.post(() -> executeJs(script));
                }
            });

            // Starts a blank-screen check for this url; onPause and onDestroy stop the returned
            // monitor.
            blankMonitor = FreightBlankMonitorManager.INSTANCE.startBlankCheck(pageUrl, phWebView);

            Intent intent = getIntent();
            if (intent != null) {
                // The Hummer page takes precedence: if both extras are present, only it opens.
                // Either page opens on top of this one right after the web load has started.
                if (intent.hasExtra(ARG_NEXT_HUMMER_PAGE)) {
                    NavPage nextHummerPage = (NavPage) intent.getSerializableExtra(ARG_NEXT_HUMMER_PAGE);
                    if (nextHummerPage != null) {
                        RouteUtils.INSTANCE.openPage(this, nextHummerPage);
                    }
                }
                else if (intent.hasExtra(ARG_NEXT_DIMINA_PAGE)) {
                    DiminaPage nextDiminaPage = (DiminaPage) intent.getSerializableExtra(ARG_NEXT_DIMINA_PAGE);
                    if (nextDiminaPage != null) {
                        startActivity(DiminaContainerActivity.Companion.createIntent(this, nextDiminaPage));
                    }
                }
            }

        } else {
            // Empty url: nothing was loaded, so the activity closes through the finish override,
            // which may still set RESULT_OK.
            finish();
        }

    }

    /**
     * Sticky subscription: an event posted before this activity registered is still delivered on
     * the main thread when it registers. The check below is a substring test, so the event's url
     * only needs to appear inside this page's initial ARG_URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(NotifyWebEvent event) {

        LogService.getInstance().info("[NotifyWebEvent] " + event);

        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }

        String loadUrl = getIntent().getStringExtra(ARG_URL);
        LogService.getInstance().info("[NotifyWebEvent] load url: " + loadUrl + " notify url: " + event.url);
        if (TextUtils.isEmpty(loadUrl) || !loadUrl.contains(event.url)) {
            return;
        }

        if (TextUtils.isEmpty(event.name)) {
            return;
        }

        // Call shapes: with no param, the call is name(''). A param with isReload reloads the
        // document instead of calling name. Otherwise the param is JSON-encoded without HTML
        // escaping and wrapped in single quotes; for example, {"a":1} gives name('{"a":1}').
        String url = "javascript:WebJsBridge." + event.name + "('')";
        if (event.param != null) {
            if (event.isReload) {
                url = "javascript:window.location.reload()";
            } else {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                url = "javascript:WebJsBridge." + event.name + "('" + gson.toJson(event.param) + "')";
            }
        }


        executeJs(url);
    }
    
    /**
     * The captured url is the initial one, not the page's current url. The callback is bound to
     * this activity and removed in onDestroy.
     */
    public final void registerRefreshListener(String url) {
        if (url == null) return;
        NotifyCenter.addEventListener("notify_refresh_web", new NotifyCallback(this) {
            @Override
            public void onNotify(@Nullable Object notice) {
                LogService.getInstance().info(logTag, "notify_refresh_web onNotify");
                Gson gson = new Gson();
                // Converts the notice, whatever its type, to JSON so name and queryParams.from can
                // be read the same way. A parse failure leaves both null, and the empty-name check
                // below stops the handler.
                String notifyJson = gson.toJson(notice);
                String name = null;
                String queryFrom = null;
                try {
                    JSONObject json = new JSONObject(notifyJson);
                    if (json.has("name")) {
                        name = json.getString("name");
                        LogService.getInstance().info(logTag, "notify_refresh_web onNotify name:" + name);
                    }
                    JSONObject queryParams = null;
                    if (json.has("queryParams")) {
                        queryParams = json.getJSONObject("queryParams");
                        LogService.getInstance().info(logTag, "notify_refresh_web onNotify queryParams:" + queryParams);
                    }
                    if (queryParams != null && queryParams.has("from")) {
                        queryFrom = queryParams.getString("from");
                        LogService.getInstance().info(logTag, "notify_refresh_web onNotify from:" + queryFrom);
                    }
                } catch(JSONException e) {
                    LogService.getInstance().errorWithTagAndThrowable(logTag, "Fail to parse the json", e);
                }
                if (TextUtils.isEmpty(name)) {
                    LogService.getInstance().info(logTag, "notify_refresh_web messageName isEmpty");
                    return;
                }
                // The notification applies only when name appears as a substring of the initial
                // url.
                if (url.contains(name) && phWebView != null) {
                    Uri uri = Uri.parse(url);
                    String oldFrom = uri.getQueryParameter("from");
                    // Without a from value, the current page is simply reloaded.
                    if (TextUtils.isEmpty(queryFrom)) {
                        LogService.getInstance().info(logTag, "notify_refresh_web messageFrom isEmpty");
                        phWebView.getWebView().reload();
                        return;
                    }
                    if (oldFrom != null) {
                        uri = uri.buildUpon().clearQuery().appendQueryParameter("hideNaviBar", "true").appendQueryParameter("from", queryFrom).build();
                    } else {
                        uri = uri.buildUpon().appendQueryParameter("from", queryFrom).build();
                    }
                    phWebView.getWebView().reload();
                    phWebView.getWebView().loadUrl(uri.toString());
                    LogService.getInstance().info(logTag, "notify_refresh_web reload loadUrl");
                }
            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();
        if(blankMonitor != null) {
            blankMonitor.stop();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        EventService.unregister(this);
        // Child views are removed and the WebView destroyed before the reference is dropped.
        // Nulling phWebView turns executeJs and the progress callbacks into no-ops afterwards.
        if (phWebView != null) {
            phWebView.getWebView().removeAllViews();
            phWebView.getWebView().destroy();
            phWebView.removeAllViews();
            phWebView = null;
        }
        if (blankMonitor != null) {
            blankMonitor.stop();
        }
        NotifyCenter.removeEventListener(this, "notify_refresh_web");
    }

    /**
     * Without a custom title, empty titles are ignored, and titles starting with "http", such as a
     * url reported as a title, show the loading placeholder. With a custom title, one fixed page
     * title is replaced by the custom one, and any other title, for example "Help", is shown as
     * is.
     */
    public final void updateTitle(String title) {

        if (TextUtils.isEmpty(customTitle)) {

            if (TextUtils.isEmpty(title)) {
                return;
            }

            if (title.startsWith("http")) {
                toolBar.setTitle("加载中");

            } else {
                toolBar.setTitle(title);
            }

        } else {
            if ("业务规则".equals(title)) {
                toolBar.setTitle(customTitle);
            } else {
                toolBar.setTitle(title);
            }
        }
    }

    /**
     * Reads the hideNaviBar query flag from the initial url. Non-http urls leave the layout
     * untouched, and any parse error is only logged.
     */
    public final void updateNavBarVisibility(String url) {

        if (toolBar == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                return;
            }
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter("hideNaviBar");
            if (TextUtils.isEmpty(value) && url.contains("#/")) {
                Uri.Builder builder = Uri.parse(url.replace("#", "")).buildUpon();
                value = builder.build().getQueryParameter("hideNaviBar");
            }
            LinearLayout webContainer = (LinearLayout) findViewById(R.id.webview_container);
            // "true" lets the content draw under a transparent status bar with the toolbar gone.
            // Any other value keeps the toolbar visible, fits the system windows and uses a white
            // status bar.
            if ("true".equals(value)) {
                webContainer.setFitsSystemWindows(false);
                toolBar.setVisibility(View.GONE);
                StatusBarLightingCompat.setStatusBarColor(this, true, Color.TRANSPARENT);
            } else {
                webContainer.setFitsSystemWindows(true);
                toolBar.setVisibility(View.VISIBLE);
                StatusBarLightingCompat.setStatusBarColor(this, true, Color.WHITE);
            }

        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }
    }

    /**
     * The close button starts hidden and appears once the back arrow has moved back within the
     * page history.
     */
    public final void setupToolBar() {
        toolBar.hideCloseView();
        toolBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.hm_icon_black_back, 0, 0, 0);
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onCloseClick() {

                finish();
            }

            @Override
            public void onLeftClick() {

                // Back arrow precedence: the page's JS back listener, then WebView history, then
                // closing the activity.
                if (backListenerEnabled) {
                    String url = "javascript:WebJsBridge.onBackListener()";
                    LogService.getInstance().info(logTag, "invoke js: " + url);
                    executeJs(url);
                } else if (phWebView.canGoBack()) {
                    phWebView.goBack();
                    toolBar.showCloseView();
                } else {
                    finish();
                }

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onRightClick() {
                // Resolution order: with no rightMoreAction, the current label is looked up in
                // rightTextActions. An action without sub-actions opens its url. An action with
                // sub-actions shows a dropdown.
                if (rightMoreAction == null) {

                    String text = toolBar.getRightText();
                    String rightTextAction = rightTextActions.get(text);
                    if (!TextUtils.isEmpty(rightTextAction)) {
                        String url = "javascript:WebJsBridge." + rightTextAction + "()";
                        LogService.getInstance().info(logTag, "invoke js: " + url);
                        executeJs(url);
                    } else {
                        LogService.getInstance().warn(text + " : " + rightTextAction);
                    }

                } else {
                    // A tracking event fires first when omegaName is set. The url then opens in a
                    // new WebViewActivity, and startWebPage does nothing if it is empty.
                    if (CommonUtils.isEmpty(rightMoreAction.actions)) {

                        if (rightMoreAction != null && !TextUtils.isEmpty(rightMoreAction.omegaName)) {
                            TraceHelper.trackByName(rightMoreAction.omegaName);
                        }
                        startWebPage(WebViewActivity.this, rightMoreAction.url);

                    } else {

                        // One dropdown button per action item. A click calls
                        // WebJsBridge.<command>(), or only logs when the command is empty.
                        ToolBarDropdownWindow window = new ToolBarDropdownWindow(WebViewActivity.this);
                        List<ButtonOption> options = new ArrayList<>();
                        for (final WebJsBridge.ActionItem item : rightMoreAction.actions) {

                            ButtonOption btn = new ButtonOption(new OnValidClickListener() {
                                @Override
                                public void onValidClick(View v) {
                                    if (!TextUtils.isEmpty(item.command)) {
                                        String url = "javascript:WebJsBridge." + item.command + "()";
                                        LogService.getInstance().info(logTag, "invoke js: " + url);
                                        executeJs(url);
                                    } else {
                                        LogService.getInstance().warn(item.item + " : " + item.command);
                                    }
                                }
                            }, item.item);
                            options.add(btn);
                        }
                        window.populate(options);
                        window.show(toolBar);
                    }
                }
            }
        });
    }

    /**
     * Two capture paths. With NBCamera, the result goes straight to the pending callback, the
     * array form preferred, and an empty localUrl delivers null. Otherwise a system capture writes
     * to a new file and the result arrives in onActivityResult.
     */
    public final void takePhoto() {
        if (ExPhoto.useNBCamera()) {
            // The uid provider is a lambda, so the current uid is read whenever the camera asks
            // for it.
            CameraConfig config = CameraConfig.builder().setUidProvider(() -> String.valueOf(PrivacyService.getInstance().getLongUid())).setEnabled(false).build();

            NBCamera.init(DriverApplication.getInstance(), config);

            NormalCameraBuilder normalCameraBuilder = NormalCameraBuilder.create().
                    setResultListener(r -> {
                        String localUrl = r.getLocalUrl();
                        LogService.getInstance().info(logTag, "takePhoto localUrl: " + localUrl);
                        Uri resultUri = null;
                        if (!TextUtils.isEmpty(localUrl)) {
                            resultUri = Uri.fromFile(new File(localUrl));
                        }

                        if (uploadCallbackArray != null) {
                            uploadCallbackArray.onReceiveValue(resultUri == null ? null : new Uri[]{resultUri});
                            uploadCallbackArray = null;
                        } else if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(resultUri);
                            uploadCallback = null;
                        }

                    }).setInfoListener(new NBCameraInfoEventAdapter("WebView")).setErrorListener(new NBCameraErrorAdapter("WebView"));

            normalCameraBuilder.setEnabled(false);

            normalCameraBuilder.createCamera().openCamera(this);
        } else {
            Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(getFilesDir(), "express");

            if (!file.exists()) {
                file.mkdirs();
            }
            // Produces a name like <filesDir>/express/IMG_<millis>.jpg. This must be set before
            // attachOutputUri, which builds the URI from photoPath.
            photoPath = file + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            attachOutputUri(intentCapture);
            startActivityForResult(intentCapture, FILE_CAMERA_RESULT_CODE);
        }
    }

    /**
     * Reuses FILE_CAMERA_RESULT_CODE, so the picked image's data URI reaches the pending upload
     * callback through onActivityResult.
     */
    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * Exact string comparison against two fixed urls; any extra query or fragment makes it false.
     */
    public final boolean isSpecialVivoPage(String url) {
        return "https://short.host.example/8GJKEx".equals(url) || "https://page.host.example/active/page_0CbRIZrL.html".equals(url);
    }

    /**
     * Builds one chooser. An image GET_CONTENT picker is the main intent, and every installed
     * camera activity is added as an initial intent writing to the same new photoPath. If the user
     * takes a photo, onActivityResult falls back to that path when no data URI returns.
     */
    public final void openFileChooserIntent() {
        File file = new File(getFilesDir(), "express");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoPath = file + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";

        File vFile = new File(photoPath);
        Intent vIntent = null;
        List<Intent> intentList = new ArrayList<Intent>();
        //添加相机相关intent
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // One explicit intent per resolved camera activity, each with its own EXTRA_OUTPUT, so
        // every entry in the chooser writes to photoPath.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.packageName;
            vIntent = new Intent(captureIntent);
            vIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            vIntent.setPackage(packageName);
            attachOutputUri(vIntent);
            intentList.add(vIntent);
        }

        //添加文件选择相关intent
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("image/*");
        Intent intent = Intent.createChooser(chooserIntent, getResources().getString(R.string.select_pic));
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

        startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * Maps video capture to CAMERA and audio capture to RECORD_AUDIO and grants only those
     * resources. Example: video plus audio with only CAMERA held requests both; if the user then
     * grants only CAMERA, containsAll fails and the whole request is denied.
     */
    public final void handleMediaPermissionRequest(PermissionRequest request, String[] resources) {
        List<String> wantedResources = new ArrayList<>();
        List<String> wantedPermissions = new ArrayList<>();

        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                wantedResources.add(resource);
                wantedPermissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                wantedResources.add(resource);
                wantedPermissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }

        // Nothing recognised: the page's request is refused at once.
        if (wantedResources.isEmpty()) {
            request.deny();
            return;
        }

        String[] missingPermissions = wantedPermissions.toArray(new String[0]);
        if (PermissionUtils.hasPermissions(this, missingPermissions)) {
            request.grant(wantedResources.toArray(new String[0]));
            return;
        }

        PermissionUtils.requestPermissionsWithoutRationale(this, missingPermissions, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                LogService.getInstance().debug("onRequestPermissionsResult requestCode: " + requestCode + ", permissions: " + Arrays.toString(permissions) + ", grantResults: " + Arrays.toString(grantResults));
            }

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                if (new HashSet<>(perms).containsAll(wantedPermissions)) {
                    request.grant(wantedResources.toArray(new String[0]));
                } else {
                    request.deny();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                request.deny();
            }
        });
    }

    /**
     * Always reports result 200. In this file it runs only once the camera permissions are held.
     */
    public final void sendCameraPermissionResult() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("result", 200);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String url = "javascript:WebJsBridge.getCameraPermissionsResult('" + gson.toJson(payload) + "')";
        LogService.getInstance().info(logTag, "invoke js: " + url);
        executeJs(url);
    }
    /**
     * Starts location updates only when permission was granted and updates are not already
     * running. Example payload when granted but location services are off:
     * {"state":true,"locationEnabled":false}.
     */
    public final void sendLocationPermissionResult(boolean requestResult) {
        if (requestResult && !LocationService.getInstance().isLocating()) {
            LocationService.getInstance().startLocation();
        }
        boolean state = LocationUtils.isLocationEnabled();
        Map<String, Object> payload = new HashMap<>();
        payload.put("state", requestResult);
        payload.put("locationEnabled",state);
        String url = "javascript:WebJsBridge.checkLocationPermissionCallback('" + JsonUtils.toJson(payload) + "')";
        LogService.getInstance().info(logTag, "JsInterface invoke js: " + url);
        executeJs(url);
    }


    /**
     * Activity-level callbacks for requestCameraPermissions, which is reached from
     * onShowFileChooser.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        if (captureEnabled) {
            takePhoto();
        }else {
            openFileChooserIntent();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The pending callback gets null first, so the page's file input is answered even when a
        // dialog follows.
        cancelFileChooser();

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AlertDialog.Builder(this).setMessage(R.string.dialog_tips_msg_no_camera_write_permission).setPositiveButton(R.string.to_settings, (dialog, which) -> {
                dialog.dismiss();
                PermissionUtils.goToAppPermissionSettings();
            }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
        } else {
            ToastUtils.show(this, getString(R.string.image_capture_failure));
        }
    }

    /**
     * Each instance owns an H5SafeguardClient bound to the WebView passed in. It is fed page
     * starts, subresource requests and navigation requests.
     */
    public class MyWebviewClient extends PHWebViewClient {

        public final H5SafeguardClient h5Safeguard;

        public MyWebviewClient(WebViewClientListener listener, WebView phWebView) {
            super(listener);
            h5Safeguard = new H5SafeguardClient(phWebView);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (view == null) {
                return super.onRenderProcessGone(null, detail);
            }
            Context ctx = view.getContext();
            if(ctx instanceof Activity) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = (Activity) ctx;
                        if(!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });

                LogService.getInstance().infoWithTag("onRenderProcessGone", "true");
                Map<String, Object> params = new HashMap<>();
                params.put("return_value", 1);
                Omega.trackEvent("tech_webview_crash", null, params);
                return true;
            } else {
                LogService.getInstance().infoWithTag("onRenderProcessGone", "false");
                Map<String, Object> params = new HashMap<>();
                params.put("return_value", 0);
                Omega.trackEvent("tech_webview_crash", null, params);
                return super.onRenderProcessGone(view, detail);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // javascript: urls are exempt from the guard, and an empty url is treated as blocked.
            // A blocked page stops loading, shows a toast and closes the activity before super
            // runs.
            if (TextUtils.isEmpty(url) || (!url.startsWith("javascript:") && WebUrlSecurityGuard.shouldBlockUrl(url, "webview_page_started"))) {
                LogService.getInstance().warn("UrlOpenTrace", "webview_blocked_page_started url=" + url);
                if (view != null) {
                    view.stopLoading();
                }
                ToastUtils.show(WebViewActivity.this, "暂不支持打开此页面");
                finish();
                return;
            }
            // The bridge's current url is updated before super and before the safeguard script is
            // injected for the new page.
            if (jsBridge != null) {
                jsBridge.setCurrentUrl(url);
            }
            super.onPageStarted(view, url, favicon);
            h5Safeguard.injectScriptIfHtml(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Every subresource request is sampled; the response still comes from super.
            h5Safeguard.sampleNetworkRequest(view, request);
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // This overload only records the url and delegates. The redirect rules live in the
            // String overload below.
            h5Safeguard.recordCurrentUrl(request);

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The checks run in a fixed order. The third-party jump interceptor goes first, and
            // "openbrowse" must come before the non-http branch, which would otherwise send it to
            // ACTION_VIEW. Each handled case returns true so the WebView does not load the url.
            if (jumpInterceptor != null && jumpInterceptor.shouldIntercept(url)) {
                jumpInterceptor.jump(url);
                return true;
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (!TextUtils.isEmpty(url) && url.startsWith("openbrowse")) {
                String target = null;

                try {
                    // The "uri" query parameter is decoded by Uri; if reading it throws, target
                    // stays null and is still passed to the browser helper.
                    target = uri.getQueryParameter("uri");

                } catch (Exception e) {
                    LogService.getInstance().warn(logTag, Log.getStackTraceString(e));
                }
                BrowserToolsUtils.openInBrowser(WebViewActivity.this, target);
                return true;
            } else if ("fusion".equalsIgnoreCase(scheme)) {
                LogService.getInstance().info(logTag, "delegate fusion scheme to WebView container: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            } else if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    LogService.getInstance().errorWithTagAndThrowable(logTag, "startActivity failed:" + url, e);
                }
                return true;
            } else if (!TextUtils.isEmpty(url) && WebUrlSecurityGuard.shouldBlockUrl(url, "webview_redirect")) {
                LogService.getInstance().warn("UrlOpenTrace", "webview_blocked_redirect url=" + url);
                ToastUtils.show(WebViewActivity.this, "暂不支持打开此页面");
                finish();
                return true;
            } else if (!TextUtils.isEmpty(host) && host.equals(freightHost) && url.contains(statusCheckKeyword)) {
                // 状态检测页面
                Intent intent = new Intent(WebViewActivity.this, StatusCheckActivity.class);
                startActivity(intent);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Stored in a field so onCreate can install it. Its callbacks share uploadCallback,
     * uploadCallbackArray and captureEnabled with the activity.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (phWebView != null) {
                phWebView.updateProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            updateTitle(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this activity owns filePathCallback and must answer it once,
            // through takePhoto, the chooser, openGallery or cancelFileChooser. For one
            // manufacturer on the two fixed pages, the gallery opens directly with no permission
            // request.
            captureEnabled = fileChooserParams.isCaptureEnabled();
            uploadCallbackArray = filePathCallback;
            if (Build.MANUFACTURER.contains("vivo") && isSpecialVivoPage(webView.getUrl())) {
                openGallery();
                return true;
            }

            requestCameraPermissions();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Only camera and microphone resources go on to handleMediaPermissionRequest; any
            // other resource in the request is dropped. A request with neither is denied.
            String[] resources = request.getResources();
            List<String> requestedResources = new ArrayList<>();

            for (String resource : resources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                        || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    requestedResources.add(resource);
                }
            }

            if (!requestedResources.isEmpty()) {
                handleMediaPermissionRequest(request, requestedResources.toArray(new String[0]));
            } else {
                request.deny();
            }
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       android.webkit.GeolocationPermissions.Callback callback) {

            // Geolocation is granted only to origins that pass the whitelist. retain is false, so
            // the decision is not remembered and the prompt callback runs again next time.
            callback.invoke(origin, WebUrlSecurityGuard.isWhitelistedUrl(origin), false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);

        }

        // These overloads have no @Override. They store the single-Uri callback and open the
        // chooser directly, with no permission request.
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadCallback = valueCallback;
            openFileChooserIntent();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadCallback = valueCallback;
            openFileChooserIntent();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadCallback = valueCallback;
            openFileChooserIntent();

        }
    };

    /**
     * Answers both pending callbacks with null and clears them, so the page's file request ends
     * with no file.
     */
    public void cancelFileChooser() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }

    }


    /**
     * Every native-to-page message passes through here as a javascript: URL. After onDestroy has
     * nulled phWebView, calls are silently dropped.
     */
    public void executeJs(String url) {
        if (phWebView != null && phWebView.getWebView() != null) {
            phWebView.getWebView().loadUrl(url);
        }
    }

    /**
     * Passes this activity as the callbacks, so the result reaches the activity's
     * onPermissionsGranted or onPermissionsDenied.
     */
    public final void requestCameraPermissions() {
        PermissionUtils.requestPermissionsWithoutRationale(this, cameraPermissions, this);
    }

    /**
     * True only for http or https urls whose host equals freightHost or the host of H5_QRCODE,
     * ignoring case. For example, an https url on freightHost is true, while ftp or a host-less
     * string is false.
     */
    private boolean isAppHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        String qrHost = Uri.parse(String.valueOf(UrlConfig.H5.H5_QRCODE)).getHost();
        return host.equalsIgnoreCase(freightHost) || host.equalsIgnoreCase(qrHost);
    }

    /**
     * Precondition: not valid after onDestroy, because phWebView is null by then.
     */
    public WebView getWebView() {
        return phWebView.getWebView();
    }

    /**
     * Unlike onActivityResult, this answers both callbacks if both are pending. An empty path
     * delivers null.
     */
    public void deliverFileResult(String filePath) {
        if (uploadCallback != null) {
            Uri result = TextUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath));
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }

        if (uploadCallbackArray != null) {
            Uri result = TextUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath));
            uploadCallbackArray.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadCallbackArray = null;
        }
    }

    @Override
    public void finish() {
        LogService.getInstance().info("WebViewActivity", "finish reloadPrePage=" + reloadPrePage + " freshPage=" + FRESH_PAGE + " url=" + getIntent().getStringExtra(ARG_URL));
        // Example: an opener used startWebPageForResult, so this instance has reloadPrePage true.
        // Finishing returns RESULT_OK, and the opener's REQUEST_CODE_RELOAD branch reloads its
        // WebView.
        if (reloadPrePage || FRESH_PAGE) {
            setResult(Activity.RESULT_OK);
            LogService.getInstance().info("WebViewActivity", "finish action=setResultOkForReloadPrePage");
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CAMERA_RESULT_CODE) {

            // Nothing pending, for instance after the NBCamera path already answered, so there is
            // nothing to deliver.
            if (uploadCallback == null && uploadCallbackArray == null) {
                return;
            }
            // A cancel or failure answers both callbacks with null so the page is not left
            // waiting.
            if (Activity.RESULT_OK != resultCode) {

                if (uploadCallbackArray != null){
                    uploadCallbackArray.onReceiveValue(null);
                    uploadCallbackArray = null;
                }

                if(uploadCallback != null ){
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                    return;
                }
                return;
            }

            // A returned data URI, meaning a picked file, wins. Otherwise photoPath is used, since
            // the camera wrote there through EXTRA_OUTPUT. Only one callback is answered, the
            // array form first.
            Uri result = null;
            if (intent != null && intent.getData() != null) {
                result = intent.getData();
            }

            if (result == null && !TextUtils.isEmpty(photoPath)) {
                result = Uri.fromFile(new File(photoPath));
            }

            if (uploadCallbackArray != null ){
                uploadCallbackArray.onReceiveValue(result == null ? null : new Uri[]{result});
                uploadCallbackArray = null;
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }

        }

        // Reloads when the child page finished with RESULT_OK, set by its finish override or its
        // own reload logic.
        if (requestCode == REQUEST_CODE_RELOAD) {
            LogService.getInstance().info("WebViewActivity", "onActivityResult requestCode=REQUEST_CODE_RELOAD resultCode=" + resultCode + " url=" + getIntent().getStringExtra(ARG_URL) + " hasWebView=" + (phWebView != null && phWebView.getWebView() != null));
            if (resultCode == Activity.RESULT_OK) {
                if (phWebView != null && phWebView.getWebView() != null) {
                    LogService.getInstance().info("WebViewActivity", "onActivityResult action=reloadPreWebView");
                    phWebView.getWebView().reload();
                }
            } else {
                LogService.getInstance().info("WebViewActivity", "onActivityResult action=skipReload reason=resultNotOk");
            }
        } else if (requestCode == REQUEST_QR_RESULT) {

            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its text in the "scanStr" extra.
                String str = intent.getStringExtra("scanStr");
                // scanned content is passed as a quoted JS string literal
                str = "javascript:WebJsBridge.scanQrCodeResult(" + JSONObject.quote(str) + ")";
                LogService.getInstance().info(logTag, "invoke js: " + str);
                executeJs(str);
            }

        } else if (requestCode == REQUEST_QR_JUMP_RESULT) {

            if (resultCode == Activity.RESULT_OK) {
                String str = intent.getStringExtra("scanStr");
                String targetUrl = str;
                // Login details are appended only when basic driver info exists and the scanned
                // text is an http(s) url on an app host.
                if (DriverManager.getInstance().getBasicInfo() != null && isAppHostUrl(str)) {
                    String did = PrivacyService.getInstance().getLongUid() + "";
                    String token = PrivacyService.getInstance().getTicket();

                    targetUrl = str + (str.contains("?") ? "&" : "?") + "did=" + did + "&token=" + token + "&cityId=" + DriverManager.getInstance().getBasicInfo().cityId;
                }

                try {
                    // jumpto= is appended directly to H5_QRCODE's string form, with no separator
                    // added here, and the target is URL-encoded. UTF-8 is a charset every Java
                    // platform supports, so the catch is not expected to run.
                    str = UrlConfig.H5.H5_QRCODE + "jumpto=" + URLEncoder.encode(targetUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                LogService.getInstance().info(logTag, "invoke js: " + str);
                // The result is an ordinary page url, so executeJs navigates the WebView to the
                // jump page rather than running a script.
                executeJs(str);
            }

        } else if (requestCode == REQUEST_CODE_RELOAD) {
            if (resultCode == Activity.RESULT_OK && phWebView != null && phWebView.getWebView() != null) {
                phWebView.getWebView().reload();
            }
        } else if (requestCode == ALBUM_RESULT_CODE) {

            // With RESULT_OK and a data URI, the image is decoded and sent as base64 in {"data":
            // ...}, with 50 as bitmapToBase64's second argument. RESULT_OK without data sends
            // nothing. Any other result sends an empty string.
            if (resultCode == RESULT_OK) {
                Map<String, Object> payload = new HashMap<>();
                Bitmap bitmap = null;
                if (intent != null && null != intent.getData()) {
                    Uri imgUri = intent.getData();
                    String picPath = AlbumUtils.getRealPathFromUri(this, imgUri);
                    bitmap = BitmapFactory.decodeFile(picPath);
                    String data = AlbumUtils.bitmapToBase64(bitmap, 50);
                    try {
                        payload.put("data", data);
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        String url = "javascript:WebJsBridge.sendSelectAlbumResult('" + gson.toJson(payload) + "')";
                        LogService.getInstance().info(logTag, "invoke js: " + url);
                        executeJs(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                String url = "javascript:WebJsBridge.sendSelectAlbumResult('')";
                LogService.getInstance().info(logTag, "invoke js: " + url);
                executeJs(url);
            }

        }
    }

}
