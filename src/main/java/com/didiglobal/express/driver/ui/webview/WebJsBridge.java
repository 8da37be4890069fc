/*
 * Exposes native app functions to the pages loaded in one WebView. Each @JavascriptInterface
 * method receives plain or JSON string arguments from JavaScript. It then either returns a JSON
 * string at once or hands the request to app services, routing helpers or the hosting screen's
 * WebViewListener. WebView runs these methods on a background thread, so UI work is posted to
 * mainHandler or UiThreadHandler. Results that arrive later go back to the page through
 * runJavascript, which loads javascript: URLs that call WebJsBridge callback functions. Calls that
 * hand out credentials or crypto results first check the current page URL against
 * WebUrlSecurityGuard. The owner should call setListener before the page can reach methods such as
 * jumpUrl, openOcr or goToOrderCarpoolPage, which use the listener without a null check.
 */
package com.didiglobal.express.driver.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.hummer.adapter.HummerAdapter;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationClientFactory;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.security.crypt.CryptManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didiglobal.express.driver.ActivityStackManager;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.bean.GDLatLng;
import com.didiglobal.express.driver.bean.HummerOrderResult;
import com.didiglobal.express.driver.bean.DDSignCardParams;
import com.didiglobal.express.driver.config.AppMetaLoader;
import com.didiglobal.express.driver.didipay.DiDiUniPayManager;
import com.didiglobal.express.driver.didipay.DidiPayManager;
import com.didiglobal.express.driver.dimina.DiminaContainerActivity;
import com.didiglobal.express.driver.dimina.DiminaPage;
import com.didiglobal.express.driver.dimina.JsCallbackAdapter;
import com.didiglobal.express.driver.doorgod.OcrUtils;
import com.didiglobal.express.driver.drn.HummerDRNMappingUtil;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.env.utils.PrefGlobal;
import com.didiglobal.express.driver.event.MainTab;
import com.didiglobal.express.driver.event.NewDriverLevelEvent;
import com.didiglobal.express.driver.event.SwitchTabEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.gdmap.HMXLocation;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.hummer.route.OPRouteBridgeHelper;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.interceptjumpapp.ThirdPartyJumpInterceptor;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.MainActivity;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.utils.BitmapUtils;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.didiglobal.express.driver.utils.JsonUtils;
import com.didiglobal.express.driver.utils.LocationUtils;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PhoneCallUtils;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.UiThreadHandler;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;
import com.didiglobal.express.driver.version.KeepClassMember;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xyzlf.share.library.bean.ShareEntity;
import com.xyzlf.share.library.util.ShareUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 注意此文件中的方法名称要与JS中一致
 */
public class WebJsBridge {

    /**
     * Tag for every log line written by the bridge; it is also the name passed to HummerAdapter.j
     * for the storage calls.
     */
    public static final String LOG_TAG = "ExpressDriver_WebJsBridge";

    /**
     * Category used with TraceHelper.reportFreightError when a tab-switching call fails.
     */
    public static final String TECH_ERROR_REPORT = "web_bridge";

    public static final String SUBPACKAGES = "subpackages";

    /**
     * WebView that receives the javascript: callback URLs; the constructor also reads its URL to
     * seed currentUrl.
     */
    public WebView webView;
    /**
     * Context used to start activities, read resources and run payment and share flows; openUniPay
     * and the share methods need it to be an Activity.
     */
    public Context context;
    /**
     * Hosting screen's callbacks. Some bridge methods null-check it and others call it directly.
     */
    public WebViewListener listener;
    /**
     * Set from ThirdPartyJumpInterceptor.getInstance() in the constructor; openPage and the share
     * methods still treat a null value as absent.
     */
    public ThirdPartyJumpInterceptor jumpInterceptor;

    /**
     * Written by the hosting screen and read by bridge methods on the WebView's background thread;
     * volatile makes the latest write visible to that thread.
     */
    public volatile String currentUrl;

    /**
     * Lets the host record the page URL as navigation happens, so the security checks in getToken,
     * getUserInfo, getNativeParams, encrypt and decrypt see the page that is actually showing.
     */
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * Never returns null. It prefers the URL recorded in currentUrl, falls back to
     * webView.getUrl(), and returns "" when both are missing or the WebView is null.
     */
    @NonNull
    public final String getCurrentUrl() {
        if (!TextUtils.isEmpty(currentUrl)) {
            return currentUrl;
        }
        String url = webView != null ? webView.getUrl() : null;
        return url != null ? url : "";
    }

    /**
     * Callbacks the bridge uses to drive the hosting screen: closing it, styling its title and
     * navigation bar, showing buttons, and passing on scan, OCR, payment and navigation requests.
     * Which thread calls each method depends on the bridge method: some post to the main thread,
     * others call on the JavaScript thread.
     */
    public interface WebViewListener {
        void close();

        void setTitle(String title);

        void setTitleColor(String color);

        void setNavBarBackgroundColor(String color);

        void setNavBarIconColor(String color);

        void onSelectAlbum();

        void onRightMoreAction(RightMoreAction action);

        void onRightMoreNewAction(RightMoreAction action);

        void onButtonShown(String title, String actionName);

        void onHideButton();

        void onScanQrCode();

        void onScanQrCodeJumpTo();

        void onOcrResult(String type, Object data);

        void startActivityForResult(Intent intent, int requestCode);

        void onTabIndexChanged(int tabIndex);

        void onBackRequested();

        void onPageRefreshed();

        void onPageStateChanged();

        void onCarpoolOrderSelected(String orderId);

        void onCameraPermissionChecked();

        void onBackListenerChanged(boolean isListen);
    }

    /**
     * The view must not be null, because its URL is read at once to fill currentUrl.
     */
    public WebJsBridge(WebView view, final Context context) {
        this.webView = view;
        this.context = context;
        this.jumpInterceptor = ThirdPartyJumpInterceptor.getInstance();
        this.currentUrl = webView.getUrl();
    }

    /**
     * Returns this, so creating the bridge and setting the listener can be chained.
     */
    public WebJsBridge setListener(WebViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Pops the activity stack back to MainActivity; any failure is only logged, so the caller
     * carries on.
     */
    public final void finishToMainActivity() {
        try {
            ActivityStackManager.getInstance().popToActivity(MainActivity.class, true, "WebJsBridge.finishToMainActivity");
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Switches the main screen to tab 0, the same tab as toHomePage; failures are reported to
     * TraceHelper with a stack trace and logged.
     */
    @JavascriptInterface
    public void gotoMakeOrder(Void param) {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [gotoMakeOrder] invoked, param=");
            switchToTab(0);
        } catch (Exception e) {
            TraceHelper.reportFreightError(TECH_ERROR_REPORT, "gotoMakeOrder: " + Log.getStackTraceString(e));
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Reports the location permission state to the page through checkLocationPermissionCallback.
     * When the permission is already granted, it answers at once; otherwise it asks for both
     * location permissions from the top activity and answers from the grant or deny callback.
     */
    @JavascriptInterface
    public void checkLocationPermission() {
        LogService.getInstance().info(LOG_TAG, "JsInterface [checkLocationPermission] invoked:");
        try {
            // Both coarse and fine location must be held for the page to get state true without a
            // prompt.
            if (PermissionUtils.hasPermissions(context, locationPermissions)) {
                sendLocationPermissionState(true);
            } else {

                // The request runs on the top activity from ActivityUtils, not on context, so it
                // works even when context is not an Activity.
                PermissionUtils.requestPermissionsWithoutRationale(ActivityUtils.getTopActivity(), locationPermissions,
                        new EasyPermissions.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int i, @NonNull List<String> list) {
                                sendLocationPermissionState(true);
                            }

                            @Override
                            public void onPermissionsDenied(int i, @NonNull List<String> list) {
                                sendLocationPermissionState(false);
                            }

                            @Override
                            public void onRequestPermissionsResult(int requestCode,
                                                                   @NonNull String[] permissions,
                                                                   @NonNull int[] grantResults) {
                            }
                        });
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG, e);
        }
    }

    /**
     * Opens the native change-phone flow. The navigation is posted to the main thread because the
     * bridge method runs on the WebView's background thread.
     */
    @JavascriptInterface
    public void go2ChangePhone(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [go2ChangePhone] invoked");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                // MODIFY_PHONE tells the shared passport route which operation the modifyPhone
                // page should perform.
                params.put("passportType", OPRouteBridgeHelper.PassportOperateType.MODIFY_PHONE);
                OPRouteJsBridge.INSTANCE.navigateToNative(context, "modifyPhone", params);
            }
        });
    }

    /**
     * Opens the password change flow through OneLoginFacade with the application context. Both the
     * success and cancel callbacks are empty, so the page gets no result back.
     */
    @JavascriptInterface
    public void go2ChangePassword(Void param) {
        OneLoginFacade.getAction().go2ModifyPassword(DriverApplication.getInstance(), new LoginListeners.ModifyPasswordListener() {
            @Override
            public void onSuccess(Activity activity) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Starts the account cancellation flow. When it succeeds, LoginService.onLoginSuccess is
     * called with null; a cancel is only logged.
     */
    @JavascriptInterface
    public void goToDeleteAccount(Void param) {
        OneLoginFacade.getAction().go2CancellationAccount(DriverApplication.getInstance(), new LoginListeners.CancelAccFinishListener() {
            @Override
            public void onSuccess(Activity activity) {
                LoginService.getInstance().onLoginSuccess(null);
            }

            @Override
            public void onCancel() {
                LogService.getInstance().info("[goToDeleteAccount-onCancel]");
            }
        });
    }

    /**
     * Opens the system location settings. Any exception is logged and not passed back to the page.
     */
    @JavascriptInterface
    public void openLocationSettings() {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [openLocationSettings] invoked:");
            LocationUtils.openLocationSettings();
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG, e);
        }
    }

    /**
     * Opens the app's permission settings screen; errors are only logged.
     */
    @JavascriptInterface
    public void openPermissionSetting() {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [openPermissionSetting] invoked:");
            PermissionUtils.goToAppPermissionSettings();
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG, e);
        }
    }

    /**
     * The two permissions checkLocationPermission checks and requests as a pair.
     */
    public final String[] locationPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    /**
     * Starts location updates when permission is granted and updates are not already running, so
     * the page can read a position later. It then sends JavaScript a JSON object holding state and
     * locationEnabled, where locationEnabled is the system location switch read at that moment.
     */
    public final void sendLocationPermissionState(boolean state) {
        if (state && !LocationService.getInstance().isLocating()) {

            LocationService.getInstance().startLocation();

        }
        boolean enabled = LocationUtils.isLocationEnabled();
        Map<String, Object> data = new HashMap<>();
        data.put("state", state);
        data.put("locationEnabled", enabled);
        // The JSON is placed inside single quotes as a JavaScript string argument, so the page's
        // callback gets text to parse, not an object.
        String jsString = "javascript:WebJsBridge.checkLocationPermissionCallback('" + JsonUtils.toJson(data) + "')";
        LogService.getInstance().debug(LOG_TAG, "JsInterface invoke js: " + jsString);
        runJavascript(jsString);
    }

    /**
     * Opens a Hummer page described by a JSON payload with an id and a parameter object. The page
     * URL is Env.getHummerRoot() followed by the id. Params depend on the id: ids containing
     * EnclosureMapPage or PhotoCheck get fixed fields, and any other id copies the whole parameter
     * object.
     */
    @JavascriptInterface
    public void goToHummerPage(String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [goToHummerPage] invoked, param=" + jsonParam);
        // Parsing into HummerOrderResult gives typed access to id and parameter; a payload without
        // id makes the getId() calls below throw.
        HummerOrderResult webHummerPage = new Gson().fromJson(jsonParam, HummerOrderResult.class);
        NavPage navPage = new NavPage();
        navPage.id = webHummerPage.getId();
        navPage.url = Env.getHummerRoot() + webHummerPage.getId();

        navPage.params = new HashMap<>();
        // Both of the following branches read getParameter() with no null check, so their payloads
        // need a parameter object.
        if (webHummerPage.getId().contains("EnclosureMapPage")) {
            navPage.params.put("moduleID", "support");
            // The polygon is passed on as a JSON string, not as a nested object.
            navPage.params.put("polygon", new Gson().toJson(webHummerPage.getParameter().getPolygon()));
        } else if (webHummerPage.getId().contains("PhotoCheck")) {
            navPage.params.put("moduleID", "support");
            navPage.params.put("activityId", webHummerPage.getParameter().getActivityId());
            navPage.params.put("auditDetailId", webHummerPage.getParameter().getAuditDetailId());
            navPage.params.put("bizId", webHummerPage.getParameter().getBizId());
            navPage.params.put("isShowBack", 1);
            navPage.params.put("isNeedCheckCallback", 1);

        } else {
            // The second parse into a raw HashMap keeps every field of parameter, including ones
            // HummerOrderResult does not model. Gson turns JSON numbers in it into Double, so
            // {"count":2} arrives as 2.0.
            Map<String, Object> map = new Gson().fromJson(jsonParam, HashMap.class);
            if (map != null && map.get("parameter") != null && map.get("parameter") instanceof Map) {
                navPage.params.putAll((Map<String, Object>) map.get("parameter"));
            }
        }

        // With closeSelf set, the current web page is closed before the new page opens. This
        // happens on the calling thread, not through mainHandler.
        if (webHummerPage.getParameter() != null) {
            if (webHummerPage.getParameter().isCloseSelf()) {

                if (listener != null) {
                    listener.close();
                }
            }
        }
        // A cached value for the page id replaces any moduleID set above. For example, an
        // EnclosureMapPage id with cached value m1 ends with moduleID m1 instead of support.
        String pageId = StringUtil.getCachedValue(navPage.id);
        if (!StringUtil.isEmpty(pageId)) {
            navPage.params.put("moduleID", pageId);
        }
        RouteUtils.INSTANCE.openPage(context, navPage);
    }

    /**
     * Sends a position to the page through requestLocationCallback. It uses the cached GCJ
     * position when both coordinates are above 0.01, and otherwise asks HMXLocation for a fresh
     * fix and answers when that arrives.
     */
    @JavascriptInterface
    public void requestLocation() {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [requestLocation] invoked:");
            HMXLocation location = new HMXLocation(context);
            GDLatLng gDLatLng = location.getGcjLocation();
            // A 0.0 coordinate from a missing fix fails the 0.01 test and so triggers a fresh
            // request. A negative coordinate also fails it.
            if (gDLatLng != null && gDLatLng.lat > 0.01 && gDLatLng.lng > 0.01) {
                sendLocationToJs(gDLatLng);
            } else {

                location.requestLocation(new JsCallbackAdapter() {
                    @Override
                    public Object call(Object... params) {
                        // The callback's first argument is expected to be a GDLatLng; with no
                        // arguments the page is told that no location is available.
                        if (params.length > 0) {
                            GDLatLng latLng = (GDLatLng) params[0];
                            sendLocationToJs(latLng);
                        } else {
                            sendLocationToJs(null);
                        }
                        return super.call(params);
                    }
                }, true);
            }
        } catch (Exception e) {
            // If anything above throws, the page still gets an answer, with state false, so it
            // does not wait forever.
            sendLocationToJs(null);
            LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG, e);
        }
    }

    /**
     * Parses a RightMoreAction and passes it to onRightMoreAction on the main thread. Both the
     * parse and the listener check happen inside the posted task, so they use the listener that is
     * current when the task runs.
     */
    @JavascriptInterface
    public void rightMoreAction(final String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [rightMoreAction] invoked, param=" + jsonParam);
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    RightMoreAction rightMoreAction = new Gson().fromJson(jsonParam, RightMoreAction.class);
                    listener.onRightMoreAction(rightMoreAction);
                }
            });
        }
    }

    /**
     * Same flow as rightMoreAction, but the parsed action goes to onRightMoreNewAction.
     */
    @JavascriptInterface
    public void rightMoreNewAction(final String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [rightMoreNewAction] invoked, param=" + jsonParam);
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    RightMoreAction rightMoreAction = new Gson().fromJson(jsonParam, RightMoreAction.class);
                    listener.onRightMoreNewAction(rightMoreAction);
                }
            });
        }
    }

    @KeepClassMember
    public class RightMoreAction implements Serializable {
        public String title;
        public String omegaName;
        public String url;
        public List<ActionItem> actions;
    }

    /**
     * One menu entry: the label shown (item) and the command sent back when it is chosen.
     */
    @KeepClassMember
    public class ActionItem implements Serializable {
        public String item;
        public String command;
    }

    /**
     * JSON form of showButton, reading title and actionName on the main thread. If parsing fails
     * part-way, the listener is still called, with null for every field that was not read; a
     * payload missing actionName gives a title and a null action.
     */
    @JavascriptInterface
    public void showButton(final String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [showButton] invoked, param=" + jsonParam);
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    String title = null;
                    String actionName = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonParam);
                        title = jsonObject.getString("title");
                        actionName = jsonObject.getString("actionName");
                    } catch (JSONException e) {
                        LogService.getInstance().error(LOG_TAG, "Fail to parse the json", e);
                    }

                    listener.onButtonShown(title, actionName);
                }
            });
        }
    }

    /**
     * Two-argument form of showButton, for pages that pass title and actionName as separate
     * strings; it skips JSON parsing.
     */
    @JavascriptInterface
    public void showButton(final String title, final String actionName) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [showButton] invoked, title=" + title + " ,actionName=" + actionName);
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onButtonShown(title, actionName);
                }
            });
        }
    }

    /**
     * Closes the hosting screen on the main thread, unlike closePage and quit, which call close()
     * on the calling thread.
     */
    @JavascriptInterface
    public void closeModal(Void param) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    /**
     * Hides the button set by showButton, on the main thread.
     */
    @JavascriptInterface
    public void hideButton(Void param) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onHideButton();
                }
            });
        }
    }

    /**
     * Asks the host to start a QR scan; this is called directly on the bridge thread.
     */
    @JavascriptInterface
    public void scanQrCode(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [scanQrCode] invoked, param=");
        if (listener != null) {
            listener.onScanQrCode();
        }
    }

    /**
     * Asks the host to start the scan-and-jump flow; this is called directly on the bridge thread.
     */
    @JavascriptInterface
    public void scanQrCodeJumpTo(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [scanQrCodeJumpTo] invoked, param=");
        if (listener != null) {
            listener.onScanQrCodeJumpTo();
        }
    }

    /**
     * Reads a boolean state from {"state":...} and tells the host whether the page wants to handle
     * back presses. If the JSON is invalid or state is missing, the listener is not called.
     */
    @JavascriptInterface
    public void setBackListener(final String args) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(args);
                        boolean state = jsonObject.getBoolean("state");
                        listener.onBackListenerChanged(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks the host to open the photo album picker, on the main thread.
     */
    @JavascriptInterface
    public void selectAlbum(Void param) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onSelectAlbum();
                }
            });
        }
    }

    /**
     * Posts a NewDriverLevelEvent on the app event bus and records a tracking click. The page gets
     * nothing back.
     */
    @JavascriptInterface
    public void takeLevelCard(Void param) {
        EventService.postEvent(new NewDriverLevelEvent());
        TraceHelper.trackHierarchyCk();
    }

    /**
     * Starts OCR for the scenes listed in cardArray and passes the result to onOcrResult under the
     * key ocrResult. If parsing or starting fails, the listener instead gets a map with code
     * 900000 and the exception message, so the page always gets an ocrResult.
     */
    @JavascriptInterface
    public void openOcr(String argConfigs) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [openOcr] invoked" + argConfigs);
        try {
            JSONObject jsonObject = new JSONObject(argConfigs);
            // optString gives "" when keeperId is missing, while getJSONArray throws when
            // cardArray is missing, which sends the error path.
            String keeperId = jsonObject.optString("keeperId");
            JSONArray jsonArray = jsonObject.getJSONArray("cardArray");
            List<String> sceneList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String sceneStr = jsonArray.getString(i);
                sceneList.add(sceneStr);
            }
            String omegaKey = "ocrResult";
            // The callback calls the listener from whatever thread OcrUtils delivers the result
            // on.
            OcrUtils.open(sceneList, keeperId, result -> listener.onOcrResult(omegaKey, result));
        } catch (Exception e) {
            Map map = new HashMap();
            map.put("code", 900000);
            map.put("message", e.getMessage());
            String omegaKey = "ocrResult";
            listener.onOcrResult(omegaKey, map);
            LogService.getInstance().error(LOG_TAG, "openOcr collect fail ", e);
        }
    }

    /**
     * Main-thread handler. Posting through it moves listener and WebView calls off the JavaScript
     * bridge thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the payload for requestLocationCallback: state false when the position is missing or
     * either coordinate is below 0.01, otherwise state true with lat and lng. For example,
     * 30.5/114.3 gives state true with both values, and 0.0/114.3 gives only state false.
     */
    public final void sendLocationToJs(GDLatLng gDLatLng) {
        Map<String, Object> data = new HashMap<>();
        if (gDLatLng == null || gDLatLng.lng < 0.01 || gDLatLng.lat < 0.01) {
            data.put("state", false);
        } else {
            data.put("state", true);
            data.put("lat", gDLatLng.lat);
            data.put("lng", gDLatLng.lng);
        }
        // As in sendLocationPermissionState, the JSON is passed as a single-quoted string
        // argument.
        String jsString = "javascript:WebJsBridge.requestLocationCallback('" + JsonUtils.toJson(data) + "')";
        LogService.getInstance().debug(LOG_TAG, "JsInterface invoke js: " + jsString);
        runJavascript(jsString);
    }

    /**
     * Returns the last known position synchronously as JSON with lat, lng, address, cityId and
     * cityName. Location fields become 0 or "" when the client is unavailable or has no fix.
     */
    @JavascriptInterface
    public String getLocationInfo(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [getLocationInfo] invoked");
        BDLocation location = null;
        LocationClient mLocationClient = null;
        try {
            // A failure to get the client is reported to TraceHelper and treated like a missing
            // location, not passed to the page.
            mLocationClient = LocationClientFactory.getInstance().getClient();
        } catch (Exception e) {
            TraceHelper.reportMapViewFailed("getLocationInfo mLocationClient is null", 3);
            mLocationClient = null;
        }
        if (mLocationClient != null) {
            location = mLocationClient.getLastKnownLocation();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("lat", location != null ? location.getLatitude() : 0);
        map.put("lng", location != null ? location.getLongitude() : 0);
        map.put("address", location != null ? location.getAddress().address : "");
        SpService instance = SpService.getInstance();
        SpServiceProvider.Preferences preferences = instance.global();
        // cityId comes from the stored group city, defaulting to 0, and is left out completely
        // when global preferences are unavailable.
        if (null != preferences) {
            map.put("cityId", preferences.getInt("group_city_id", 0));
        }
        map.put("cityName", location != null ? location.getCity() : "");

        Gson gson = new Gson();
        String mapstr = gson.toJson(map);
        LogService.getInstance().info("getLocationInfo json:" + mapstr);
        return mapstr;
    }

    /**
     * Opens a payment page, passing the page's JSON on with the current login token added. The pay
     * manager is initialised with context before every open, and errors are reported and logged.
     */
    @JavascriptInterface
    public void open19PayPage(String param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [open19PayPage] invoked");
        DidiPayManager.getInstance().init(context);
        try {
            JSONObject jsonObject = new JSONObject(param);
            // putOpt leaves token out when the store returns null, so the payment page then gets
            // the caller's fields only.
            jsonObject.putOpt("token", OneLoginFacade.getStore().getToken());
            DidiPayManager.getInstance().openPage(jsonObject, null, null);
        } catch (Exception e) {
            TraceHelper.reportFreightError(LOG_TAG, "open19Pay");
            LogService.getInstance().error(LOG_TAG, "open19Pay error", e);
        }
    }

    /**
     * Starts the unified payment on the main thread, with the hosting screen's listener used as
     * the web listener for the result.
     */
    @JavascriptInterface
    public void openUniPay(final String param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [openUniPay] invoked, param=" + param);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    UniversalPayParams universalPayParams = new UniversalPayParams();

                    // out_trade_id and out_token are required: a missing one throws JSONException
                    // and no payment starts. out_trade_orderId is optional.
                    universalPayParams.outTradeId = jsonObject.getString("out_trade_id");
                    universalPayParams.outToken = jsonObject.getString("out_token");
                    if (jsonObject.has("out_trade_orderId")) {
                        universalPayParams.oid = jsonObject.getString("out_trade_orderId");
                    }

                    universalPayParams.wxAppid = "YOUR_WX_APP_ID";
                    // The cast needs context to be an Activity; only JSONException is caught here.
                    DiDiUniPayManager.getInstance().payWithWebListener((Activity) context, universalPayParams, listener);
                } catch (JSONException e) {
                    LogService.getInstance().error(LOG_TAG, "Fail to parse the json", e);
                }
            }
        });
    }

    /**
     * Opens the sign-card payment page. It copies the signing fields from DDSignCardParams into a
     * JSON request, adds the login token and PageType.SIGNCARD, and passes the hosting screen's
     * listener for the result.
     */
    @JavascriptInterface
    public void openSignCardPage(String param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [openSignCardPage] invoked：" + param);
        DidiPayManager.getInstance().init(context);
        Gson gson = new Gson();
        // A param that Gson parses to null, such as an empty string, leaves info null, and the
        // field reads below then throw.
        DDSignCardParams info = gson.fromJson(param, DDSignCardParams.class);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("scene", info.scene);
            jsonObject.putOpt("token", OneLoginFacade.getStore().getToken());
            jsonObject.putOpt("pageType", PageType.SIGNCARD);
            jsonObject.putOpt("sign", info.sign);
            jsonObject.putOpt("merchant_id", info.merchant_id);
            jsonObject.putOpt("merchant_agreement_id", info.merchant_agreement_id);
            jsonObject.putOpt("notify_url", info.notify_url);
            jsonObject.putOpt("noncestr", info.noncestr);
            jsonObject.putOpt("timestamp", info.timestamp);
            jsonObject.putOpt("sign_type", info.sign_type);
            // pay_channel_range is sent both at the top level and inside extInfo.
            jsonObject.putOpt("pay_channel_range", info.pay_channel_range);
            jsonObject.putOpt("agreement_display_account", info.agreement_display_account);
            JSONObject extInfoObject = new JSONObject();
            extInfoObject.putOpt("pay_channel_range", info.pay_channel_range);
            // The extInfo tracking fields are fixed here and are not taken from info.extInfo.
            extInfoObject.putOpt("utmSource", "596driverApp");
            extInfoObject.putOpt("utmMedium", "dj");
            extInfoObject.putOpt("utmCampaign", "agreementPay");
            extInfoObject.putOpt("utmContent", "addNewCard");
            extInfoObject.putOpt("channelId", "4682105714082969");
            jsonObject.putOpt("extInfo", extInfoObject);

            DidiPayManager.getInstance().openPageWithWebListener(jsonObject, listener);
        } catch (JSONException e) {
            e.toString();
        }
    }

    /**
     * Copies the five tracking fields from info.extInfo into a new JSON object; putOpt skips any
     * field that is null. info.extInfo must be non-null.
     */
    public final JSONObject buildExtInfoObject(DDSignCardParams info) throws JSONException {
        JSONObject extInfoObject = new JSONObject();
        extInfoObject.putOpt("utmSource", info.extInfo.utmSource);
        extInfoObject.putOpt("utmMedium", info.extInfo.utmMedium);
        extInfoObject.putOpt("utmCampaign", info.extInfo.utmCampaign);
        extInfoObject.putOpt("channelId", info.extInfo.channelId);
        extInfoObject.putOpt("utmContent", info.extInfo.utmContent);
        return extInfoObject;
    }

    /**
     * Returns Env.getOsimKey() to the page synchronously.
     */
    @JavascriptInterface
    public String obtainKopOsimOdin(Void param) {
        String osimKey = Env.getOsimKey();
        LogService.getInstance().info(LOG_TAG, "JsInterface [obtainKopOsimOdin] invoked return: " + osimKey);
        return osimKey;
    }

    /**
     * Returns the login token and uid as JSON with the keys token and did. It returns "{}" when
     * WebUrlSecurityGuard says the current page URL needs interception.
     */
    @JavascriptInterface
    public String getToken(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [getToken] invoked");
        if (WebUrlSecurityGuard.needsInterception(getCurrentUrl())) {
            return "{}";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", OneLoginFacade.getStore().getToken());
        map.put("did", OneLoginFacade.getStore().getUid());

        Gson gson = new Gson();
        String json = gson.toJson(map);
        LogService.getInstance().info(LOG_TAG, "H5 Token ------> returned");
        return json;
    }

    /**
     * Returns login and app identity fields as JSON, or "{}" for an intercepted page URL. The
     * appversion key carries the value of AppUtil.getDeviceId, and origin_id is read from the app
     * metadata.
     */
    @JavascriptInterface
    public String getNativeParams(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [getNativeParams] invoked");
        if (WebUrlSecurityGuard.needsInterception(getCurrentUrl())) {
            return "{}";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", PrivacyService.getInstance().getTicket());
        map.put("uid", PrivacyService.getInstance().getLongUid());
        map.put("appversion", AppUtil.getDeviceId(context));
        AppMetaLoader appMetaLoader = new AppMetaLoader(context);
        map.put("appid", CommonUtils.getAppId());
        map.put("origin_id", appMetaLoader.getIntValue("passport_origin_id"));
        map.put("appname", context.getResources().getString(R.string.app_name));
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(map);
    }

    /**
     * Returns driver session and state fields as JSON, or "{}" for an intercepted page URL.
     */
    @JavascriptInterface
    public String getUserInfo(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [getUserInfo] invoked");
        if (WebUrlSecurityGuard.needsInterception(getCurrentUrl())) {
            return "{}";
        }
        Map<String, Object> map = new HashMap<>();
        // phone is always the fixed string 0000, whatever the real number is.
        map.put("phone", "0000");
        map.put("userId", PrivacyService.getInstance().getLongUid());
        map.put("ticket", PrivacyService.getInstance().getTicket());
        DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();
        // cityId is -1 when no basic info is loaded yet. groupCityId below falls back to 0, and it
        // is left out when global preferences are unavailable.
        map.put("cityId", basicInfo != null ? basicInfo.cityId : -1);
        map.put("isOnline", DriverStateManager.INSTANCE.isOnline());
        map.put("isBusy", DriverStateManager.INSTANCE.isWorking());
        SpService instance = SpService.getInstance();
        SpServiceProvider.Preferences preferences = instance.global();
        if (null != preferences) {
            map.put("groupCityId", preferences.getInt("group_city_id", 0));
        }
        // plateNumber is present only when a vehicle config is loaded.
        if (DriverManager.getInstance().getVehicleGaodeConfig() != null) {
            map.put("plateNumber", DriverManager.getInstance().getVehicleGaodeConfig().carNumber);
        }
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(map);
    }

    /**
     * Forwards a page message to native listeners. The JSON must hold notificationName and may
     * hold data, and nothing is sent without a name. Delivery happens on the main thread, first
     * through NotifyCenter.n with the raw data and then through NotifyCenterManager.dispatch with
     * data turned into a JSONObject.
     */
    @JavascriptInterface
    public void Web2Hummer(final String jsonParam) {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [Web2Hummer] WebJs invoked, param=" + jsonParam);
            // Gson parses the payload into plain maps, lists and Double numbers, so
            // {"data":{"n":1}} gives data as a map holding 1.0.
            Map<String, Object> paramMap = GsonConverter.getGson().fromJson(jsonParam, HashMap.class);
            Object data = paramMap.get("data");
            // data is written back to a JSON string for the JSONObject needed by dispatch. Missing
            // data becomes "null" and an array becomes "[...]"; either makes the JSONObject
            // constructor throw, so dispatch is skipped after NotifyCenter.n has already run, and
            // the error is logged.
            String json = GsonConverter.getGson().toJson(data);
            Object notificationNameObj = paramMap.get("notificationName");
            if (notificationNameObj != null) {
                mainHandler.post(() -> {
                    try {
                        NotifyCenter.n(notificationNameObj.toString(), data);
                        NotifyCenterManager.dispatch(notificationNameObj.toString(), new JSONObject(json));
                    } catch (Exception e) {
                        LogService.getInstance().errorWithThrowable(e);
                    }
                });
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Switches the main screen to tab 1. Failures are reported with a stack trace and logged.
     */
    @JavascriptInterface
    public void toTaskPage(Void param) {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [toTaskPage] invoked, param=");
            switchToTab(1);
        } catch (Exception e) {
            TraceHelper.reportFreightError(TECH_ERROR_REPORT, "toTaskPage: " + Log.getStackTraceString(e));
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Switches the main screen to tab 0. Failures are reported with a stack trace and logged.
     */
    @JavascriptInterface
    public void toHomePage(Void param) {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [toHomePage] invoked, param=");
            switchToTab(0);
        } catch (Exception e) {
            TraceHelper.reportFreightError(TECH_ERROR_REPORT, "toHomePage: " + Log.getStackTraceString(e));
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Closes the hosting screen directly on the bridge thread when a listener is set.
     */
    @JavascriptInterface
    public void closePage(Void param) {
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * Reads serviceOrderId and passes it to the host's onCarpoolOrderSelected on the bridge
     * thread. Invalid JSON or a missing id is logged and nothing else happens.
     */
    @JavascriptInterface
    public void goToOrderCarpoolPage(String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [goToOrderCarpoolPage] invoked");
        String serviceOrderId = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            serviceOrderId = jsonObject.getString("serviceOrderId");
        } catch (JSONException e) {
            LogService.getInstance().error(LOG_TAG, "Fail to parse the json", e);
        }

        if (serviceOrderId == null) {
            return;
        }
        listener.onCarpoolOrderSelected(serviceOrderId);
    }

    /**
     * Opens native navigation. The raw data string is passed under naviConfigs without being
     * parsed, so its format is up to the navigation page.
     */
    @JavascriptInterface
    public void launchNav(String data) {

        LogService.getInstance().info(LOG_TAG, "JsInterface [launchNav] invoked:" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("naviConfigs", data);

        OPRouteJsBridge.INSTANCE.navigateToNative(context, "navigation", params);
    }

    /**
     * Returns the location service's current position as Gson JSON of a GDLatLng. When there is no
     * fix, both coordinates are 0.0, and the page must treat that as no position.
     */
    @JavascriptInterface
    public String getPosition(Void param) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [getPosition] invoked");
        Location location = LocationService.getInstance().getLocation();
        GDLatLng latLng;
        if (location == null) {
            latLng = new GDLatLng(0.0, 0.0);
        } else {
            latLng = new GDLatLng(location.latitude, location.longtitude);
        }
        Gson gson = new Gson();
        return gson.toJson(latLng);
    }

    /**
     * Sets the hosting screen's title on the main thread. The listener is checked before posting
     * but called without a second check when the task runs.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setTitle] invoked, param=" + title);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.setTitle(title);
                }
            });
        }
    }

    /**
     * Same as setTitle, and logged under the setTitle name; it exists so pages using either method
     * name reach the same title update.
     */
    @JavascriptInterface
    public void setFreightTitle(final String title) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setTitle] invoked, param=" + title);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.setTitle(title);
                }
            });
        }
    }

    /**
     * Sets the title text color on the main thread; the color string goes to the host unchanged.
     */
    @JavascriptInterface
    public void setTitleColor(final String color) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setTitleColor] invoked, param=" + color);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.setTitleColor(color);
                }
            });
        }
    }

    /**
     * Sets the navigation bar icon color on the main thread.
     */
    @JavascriptInterface
    public void setNavBarIconColor(final String color) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setNavBarIconColor] invoked, param=" + color);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.setNavBarIconColor(color);
                }
            });
        }
    }

    /**
     * Sets the navigation bar background color on the main thread.
     */
    @JavascriptInterface
    public void setNavBarBackgroundColor(final String color) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setNavBarBackgroundColor] invoked, param=" + color);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.setNavBarBackgroundColor(color);
                }
            });
        }
    }

    /**
     * Opens a recruitment mini-page from entryPath. When the DRN bundle can load and entryPath
     * matches a known Dimina prefix, it opens the mapped DRN page with the query parameters of
     * entryPath. Otherwise it opens DiminaContainerActivity with the DiminaPage.
     */
    @JavascriptInterface
    public void goToRecruitPage(String jsonParam) {
        try {
            LogService.getInstance().info(LOG_TAG, "JsInterface [goToRecruitPage] invoked, param=" + jsonParam);
            Map<String, Object> paramMap = new Gson().fromJson(jsonParam, HashMap.class);
            DiminaPage diminaPage = new DiminaPage();
            String queryString = "";
            if (paramMap != null && paramMap.get("entryPath") != null) {
                diminaPage.entryPath = paramMap.get("entryPath").toString();

                // The query string keeps its leading "?". For example,
                // pages/recruit/index?from=web&x=1 gives ?from=web&x=1, which the DRN branch later
                // turns into from=web and x=1. Without a "?", no parameters are passed.
                int queryIndex = diminaPage.entryPath.indexOf("?");
                if (queryIndex != -1) {
                    queryString = diminaPage.entryPath.substring(queryIndex);
                }
            }

            final String entryPath = diminaPage.entryPath;
            final String finalQueryString = queryString;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    RestDRNManager restManager = RestDRNManager.getInstance();
                    HummerDRNMappingUtil mappingUtil = HummerDRNMappingUtil.INSTANCE;

                    // Both the bundle check and the prefix match are made when the task runs on
                    // the main thread, not when JavaScript calls.
                    if (restManager.canLoadBundle()
                        && mappingUtil.matchesDiminaPrefix(entryPath)) {

                        String drnPageId = mappingUtil.findDiminaPageByPrefix(entryPath);
                        String drnPath = drnPageId.startsWith("drn://") ? drnPageId : "drn://" + drnPageId;

                        Map<String, Object> params = new HashMap<>();
                        if (!TextUtils.isEmpty(finalQueryString)) {
                            // Parse the query part through a placeholder host to read its parameters
                            Uri tempUri = Uri.parse("http://dummy" + finalQueryString);
                            for (String key : tempUri.getQueryParameterNames()) {
                                params.put(key, tempUri.getQueryParameter(key));
                            }
                        }
                        OPRouteJsBridge.INSTANCE.startDrnPage(context, drnPath, params, null, null, null);
                        return;
                    }


                    // The fallback gets the full DiminaPage, including any query string still
                    // inside entryPath.
                    context.startActivity(DiminaContainerActivity.Companion.createIntent(context, diminaPage));
                }
            });
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
    }

    /**
     * Opens the URL in a new WebViewActivity through the host with request code 2, so the host
     * gets the result. Without a listener, the call throws.
     */
    @JavascriptInterface
    public void jumpUrl(final String uri) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [jumpUrl] invoked:" + uri);
        // URLs blocked by WebUrlSecurityGuard for the bridge_jump_url source are logged and
        // ignored; the page gets no error.
        if (WebUrlSecurityGuard.shouldBlockUrl(uri, "bridge_jump_url")) {
            LogService.getInstance().warn("UrlOpenTrace", "bridge_blocked_jump_url url=" + uri);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("argUrl", uri);
        this.listener.startActivityForResult(intent, 2);
    }

    /**
     * Stores a value under key in the storage reached through HummerAdapter.j(LOG_TAG). Both key
     * and value must be present; otherwise nothing is stored, and invalid JSON is only printed.
     */
    @JavascriptInterface
    public void setStorage(final String params) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [setStorage] invoked:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("key") && jsonObject.has("value")) {
                String key = jsonObject.getString("key");
                // get keeps the JSON type of value, so a number, boolean, object or array is
                // stored as that type, not as a string.
                Object value = jsonObject.get("value");
                HummerAdapter.j(LOG_TAG).set(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored value for key. The cast expects a String, so a value stored by setStorage
     * as a number, boolean or JSON object throws ClassCastException here.
     */
    @JavascriptInterface
    public String getStorage(final String key) {
        String value = (String) HummerAdapter.j(LOG_TAG).get(key);
        LogService.getInstance().info(LOG_TAG, "JsInterface [getStorage] invoked:" + key + "return:" + value);
        return value;
    }

    /**
     * Reports whether key exists in the same storage used by setStorage and getStorage.
     */
    @JavascriptInterface
    public boolean exitInStorage(final String key) {
        boolean exist = HummerAdapter.j(LOG_TAG).exist(key);
        LogService.getInstance().info(LOG_TAG, "JsInterface [exitInStorage] invoked:" + key + "return:" + exist);
        return exist;
    }

    /**
     * Removes key from the same storage.
     */
    @JavascriptInterface
    public void removeStorage(final String key) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [removeStorage] invoked:" + key);
        HummerAdapter.j(LOG_TAG).remove(key);
    }

    /**
     * Hands the phone string to PhoneCallUtils unchanged.
     */
    @JavascriptInterface
    public void makeCall(String phone) {
        PhoneCallUtils.call(context, phone);
    }

    /**
     * Decodes a Base64 image and saves it to the album. It returns true on success and false when
     * decoding or saving throws; the error is only logged.
     */
    @JavascriptInterface
    public boolean saveImage(String base64Code) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [saveImage] invoked");
        try {
            final Bitmap bitmap = BitmapUtils.Companion.decodeBase64Bitmap(base64Code);
            BitmapUtils.Companion.saveImageToAlbum(context, bitmap);
            return true;
        } catch (final Exception e) {
            LogService.getInstance().info(LOG_TAG, "JsInterface [saveImage] error " + e.getMessage());
        }
        return false;
    }

    /**
     * Same as closePage: closes the hosting screen on the calling thread when a listener is set.
     */
    @JavascriptInterface
    public void quit(Void param) {
        if (listener != null) {
            listener.close();
        }
    }

    /**
     * Shows the given main tab on the UI thread. If the DRN manager is available, the DRN main
     * page is told to pop to that tab; otherwise the activity stack is popped to MainActivity
     * first and a SwitchTabEvent is posted.
     */
    public final void switchToTab(@MainTab int index) {
        UiThreadHandler.post(() -> {
            RestDRNManager restManager = RestDRNManager.getInstance();
            if (restManager.isAvailable()) {
                NotifyCenterManagerUtil.notifyPopToMainPage(index);
            } else {
                finishToMainActivity();
                EventService.postEvent(new SwitchTabEvent(index));
            }
        });
    }

    /**
     * Loads a javascript: URL in the WebView on the main thread, which is where WebView calls must
     * run. If the WebView is null when the task runs, the script is dropped.
     */
    public final void runJavascript(String script) {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                if (webView != null) {
                    webView.loadUrl(script);
                }
            });
        }
    }

    /**
     * Opens a URL described by JSON: closeSelf closes the current screen first, and browser
     * chooses between an external view intent and in-app routing with the parameter map. Both
     * flags default to false, and a missing url becomes "".
     */
    @JavascriptInterface
    public void openPage(String jsonParam) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [openPage] invoked:" + jsonParam);
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            String url = jsonObject.optString("url");
            boolean closeSelf = jsonObject.optBoolean("closeSelf", false);
            boolean inBrowser = jsonObject.optBoolean("browser", false);

            if (closeSelf && listener != null) {
                listener.close();
            }

            if (inBrowser) {
                // In the browser case, the interceptor may take over URLs it recognises, and then
                // no view intent is sent.
                if (jumpInterceptor != null && jumpInterceptor.shouldIntercept(url)) {
                    jumpInterceptor.jump(url);
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                // The JSON is parsed a second time with Gson so that nested parameter values come
                // out as maps and lists rather than org.json types.
                Map<String, Object> params = parseOpenPageParams(jsonParam);
                RouteUtils.INSTANCE.openUrlWithParams(context, url, params, null);
            }

        } catch (JSONException e) {
            LogService.getInstance().info(LOG_TAG, "JsInterface [openPage] json error:" + e.getMessage());
        }
    }

    /**
     * Returns the entries of the top-level parameter object as a new map. It returns an empty map
     * when the JSON is invalid, parameter is missing, or parameter is not an object. Numbers come
     * out as Double, so {"url":"u","parameter":{"id":7}} gives {id=7.0}.
     */
    public final Map<String, Object> parseOpenPageParams(String jsonParam) {
        Map<String, Object> params = new HashMap<>();
        try {
            Map<String, Object> paramMap = new Gson().fromJson(jsonParam, HashMap.class);
            if (paramMap != null) {
                if (paramMap.get("parameter") != null && paramMap.get("parameter") instanceof Map) {
                    params.putAll((Map<String, Object>) paramMap.get("parameter"));
                }
            }
        } catch (Exception e) {
            LogService.getInstance().info(LOG_TAG, "JsInterface [openPage] parse error:" + e.getMessage());
        }
        return params;
    }

    /**
     * Encrypts json with the current uid as the key argument. It returns "" for a page URL that
     * needs interception.
     */
    @JavascriptInterface
    public String encrypt(String json) {
        if (WebUrlSecurityGuard.needsInterception(getCurrentUrl())) {
            return "";
        }
        CryptManager cryptManager = new CryptManager(null, null);
        // A uid that is not available makes the key whatever string getLongUid() turns into, so
        // results depend on the login state.
        return cryptManager.encrypt(String.valueOf(PrivacyService.getInstance().getLongUid()), json);
    }

    /**
     * Decrypts with the same uid-based key as encrypt, so text encrypted under one login decrypts
     * only under the same uid. It returns "" for a page URL that needs interception.
     */
    @JavascriptInterface
    public String decrypt(String ciphertext) {
        if (WebUrlSecurityGuard.needsInterception(getCurrentUrl())) {
            return "";
        }
        CryptManager cryptManager = new CryptManager(null, null);
        return cryptManager.decrypt(String.valueOf(PrivacyService.getInstance().getLongUid()), ciphertext);
    }

    /**
     * Ignores params and returns the stored globalParam string, or "" when none is stored.
     */
    @JavascriptInterface
    public String getOmegaPubParams(Map params) {
        return PrefGlobal.getString("globalParam", "");
    }

    /**
     * Asks the host, on the main thread, to check camera permission; the host decides how the page
     * learns the outcome.
     */
    @JavascriptInterface
    public void checkCameraPermissions(Void object) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCameraPermissionChecked();
                    }
                }
            });
        }
    }

    /**
     * Shares a web page or image. Empty args are ignored. When the interceptor exists, the share
     * runs only after jumpToWeChatShare reports that the user agreed; otherwise it runs at once.
     */
    @JavascriptInterface
    public void wxShare(String args) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [wxShare] invoked, param=" + args);
        if (!TextUtils.isEmpty(args)) {

            if (jumpInterceptor != null) {
                jumpInterceptor.jumpToWeChatShare(agreed -> {
                    if (agreed) {
                        executeWxShare(args);
                    }
                });
            } else {
                executeWxShare(args);
            }
        }
    }

    /**
     * Parses the share fields on the calling thread, builds the ShareEntity on an io thread, and
     * starts the share on the main thread. Parse errors and build errors are only logged.
     */
    public final void executeWxShare(String args) {
        try {
            JSONObject jsonObject = new JSONObject(args);
            String webpageUrl = jsonObject.optString("webpageUrl");
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            String thumbImage = jsonObject.optString("thumbImage");
            // A missing thumbImage is replaced by a fixed default thumbnail URL.
            if (TextUtils.isEmpty(thumbImage)) {
                thumbImage = "https://static.example/img/default_share_thumb.png";
            }
            final String finalThumbImage = thumbImage;
            // channel and mediaType default to 0 when missing, so a payload without mediaType
            // takes the thumbnail branch.
            int wxShareType = jsonObject.optInt("channel");
            int mediaType = jsonObject.optInt("mediaType");
            String imageUrl = jsonObject.optString("image");
            String base64Image = jsonObject.optString("imageBase64");

            Observable.<ShareEntity>create(emitter -> {
                try {
                    ShareEntity shareEntity = new ShareEntity(title, description);
                    shareEntity.setUrl(webpageUrl);

                    // mediaType 1 shares a large image. The Base64 image takes priority over the
                    // image URL, and the string ShareUtil.a returns for the decoded bitmap becomes
                    // the image URL.
                    if (mediaType == 1) {

                        shareEntity.setShareBigImg(true);
                        if (!TextUtils.isEmpty(base64Image)) {

                            Bitmap bitmap = BitmapUtils.Companion.decodeBase64Bitmap(base64Image);
                            String imagePath = ShareUtil.a(context, bitmap);
                            shareEntity.setImgUrl(imagePath);
                        } else {
                            shareEntity.setImgUrl(imageUrl);
                        }
                    } else {

                        shareEntity.setShareBigImg(false);
                        shareEntity.setImgUrl(finalThumbImage);
                    }

                    emitter.onNext(shareEntity);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShareEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ShareEntity shareEntity) {

                            // With a non-Activity context, the built entity is dropped and nothing
                            // is shared.
                            if (context instanceof Activity) {

                                // channel 1 passes 2 as the second argument of ShareUtil.h; any
                                // other channel, including a missing one read as 0, passes 1.
                                if (wxShareType == 1) {

                                    ShareUtil.h((Activity) context, 2, shareEntity, 20112);
                                } else {

                                    ShareUtil.h((Activity) context, 1, shareEntity, 20112);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogService.getInstance().error(LOG_TAG, "executeWxShare异常", e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (JSONException e) {
            LogService.getInstance().error(LOG_TAG, "JsInterface [wxShare] JSON解析异常", e);
        } catch (Exception e) {
            LogService.getInstance().error(LOG_TAG, "JsInterface [wxShare] 异常", e);
        }
    }

    /**
     * Shares a mini program card. It is gated by the interceptor's consent callback in the same
     * way as wxShare, and empty args are ignored.
     */
    @JavascriptInterface
    public void wxShareMiniProgram(String args) {
        LogService.getInstance().info(LOG_TAG, "JsInterface [wxShareMiniProgram] invoked, param=" + args);
        if (!TextUtils.isEmpty(args)) {

            if (jumpInterceptor != null) {
                jumpInterceptor.jumpToWeChatShare(agreed -> {
                    if (agreed) {
                        executeWxShareMiniProgram(args);
                    }
                });
            } else {
                executeWxShareMiniProgram(args);
            }
        }
    }

    /**
     * Parses the mini program fields, builds the ShareEntity on an io thread, and shares on the
     * main thread. Missing fields become "" or 0, and errors are only logged.
     */
    public final void executeWxShareMiniProgram(String args) {
        try {
            JSONObject jsonObject = new JSONObject(args);
            String userName = jsonObject.optString("userName");
            String path = jsonObject.optString("path");
            String imageBase64 = jsonObject.optString("imageBase64");
            String imageUrl = jsonObject.optString("image");
            int miniprogramType = jsonObject.optInt("miniProgramType");
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            String webpageUrl = jsonObject.optString("webpageUrl");

            Observable.<ShareEntity>create(emitter -> {
                try {
                    ShareEntity shareEntity = new ShareEntity(title, description);

                    // As in executeWxShare, a Base64 image takes priority over the image URL, and
                    // the string returned by ShareUtil.a is used as the image URL.
                    if (!TextUtils.isEmpty(imageBase64)) {
                        Bitmap bitmap = BitmapUtils.Companion.decodeBase64Bitmap(imageBase64);
                        String imagePath = ShareUtil.a(context, bitmap);
                        shareEntity.setImgUrl(imagePath);
                    } else {
                        shareEntity.setImgUrl(imageUrl);
                    }

                    // The large-image flag is always set for mini program cards, whatever image
                    // source is used.
                    shareEntity.setShareBigImg(true);
                    shareEntity.setMpOriginalId(userName);
                    shareEntity.setMpwWebpageUrl(webpageUrl);
                    shareEntity.setMpPath(path);
                    shareEntity.setMiniprogramType(miniprogramType);
                    emitter.onNext(shareEntity);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShareEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ShareEntity shareEntity) {
                            // Shares only when context is an Activity, always passing 3 as the
                            // second argument of ShareUtil.h.
                            if (context instanceof Activity) {
                                ShareUtil.h((Activity) context, 3, shareEntity, 20112);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogService.getInstance().error(LOG_TAG, "executeWxShareMiniProgram异常", e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (JSONException e) {
            LogService.getInstance().error(LOG_TAG, "JsInterface [wxShareMiniProgram] JSON解析异常", e);
        } catch (Exception e) {
            LogService.getInstance().error(LOG_TAG, "JsInterface [wxShareMiniProgram] 异常", e);
        }
    }
}
