/*
 * Runs a Baidu professional turn-by-turn navigation page inside a fragment. It attaches the SDK's
 * shared map view and route-guide view to its own containers and drives their lifecycle from the
 * fragment's. It forwards remaining distance and time, exit reports and route changes to a host
 * activity that implements BNProNaviRouteCallbacks. Alongside navigation it fetches and receives
 * recommended orders, shows one as a bottom order card with a countdown, and refreshes a picking
 * button through a single-shot timeout that is re-armed on order updates and on resume. Because
 * the map view can lose its parent, resume and posted attach syncs re-attach it and start a
 * recovery pass that resumes route guidance and checks attachment and remain-info freshness 500
 * and 1500 ms later. Two counters, navigationGeneration and routeGuideGeneration, are bumped on
 * pause, stop, view destruction and host close so delayed work posted earlier sees a newer value
 * and drops out.
 */
package com.didiglobal.express.driver.v2.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.didi.drouter.annotation.Router;
import com.didi.hummer.module.notifycenter.NotifyCallback;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.R;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.navi.BaiduNaviListener;
import com.didi.hummerx.comp.lib.baidu.navi.BaiduNaviViewListener;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.baidumap.fragment.BNBaseFragment;
import com.didiglobal.express.driver.baidumap.fragment.BNProNaviHost;
import com.didiglobal.express.driver.baidumap.fragment.BNProNaviRouteCallbacks;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.NotifyStartLightNaviEvent;
import com.didiglobal.express.driver.floatingbtn.OrderSimpleInfos;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.DispatchOrderRemoteRequest;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.keywordspotter.KeywordEntrance;
import com.didiglobal.express.driver.keywordspotter.model.ActionType;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.msg.MRecv;
import com.didiglobal.express.driver.msg.recv.OrderIdData;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.phone.VoiceCallPopupManager;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.view.OrderCardView;
import com.didiglobal.express.driver.utils.BaiduCustomViewManager;
import com.didiglobal.express.driver.utils.BaiduNaviUtils;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.TimerUtil;
import com.didiglobal.express.driver.v2.main.EDMainActivity;
import com.didiglobal.express.driver.v2.router.FragmentArgsBuilder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Router(host = "router", path = "/fragment/baidu_pro_navi_v2", scheme = "ed")
public class BaiduProNaviFragmentV2 extends BNBaseFragment implements BNProNaviHost {

    public static final String TAG = "BaiduProNaviFragmentV2";
    /**
     * Tag for lifecycle, recovery and route-sync logging; TAG is used for order and listener logs.
     */
    public static final String LOG_TAG = "EDV2Route_Navi";
    public static final String ROUTE_URI = "ed://router/fragment/baidu_pro_navi_v2";
    /**
     * The four arg_ keys are the canonical argument names; Factory.buildArgs fills them from their
     * legacy spellings when they are absent.
     */
    public static final String ARG_ORDER_ID = "arg_order_id";
    public static final String ARG_CHECK_ROUTE = "arg_check_route";
    public static final String ARG_BOTTOM_BTN_TEXT = "arg_bottom_btn_text";
    public static final String ARG_SELECTED_ROUTE_INDEX = "arg_selected_route_index";
    /**
     * Legacy upper-case key; Factory copies its int value into ARG_SELECTED_ROUTE_INDEX only when
     * the new key is absent.
     */
    public static final String LEGACY_ARG_SELECTED_ROUTE_INDEX = "ARG_SELECTED_ROUTE_INDEX";
    /**
     * Event name handed to NotifyCenter.c together with newOrderCallback, and to NotifyCenter.m
     * when unregistering.
     */
    public static final String NEW_ORDER_EVENT = "kNotifiactionNewOrder";

    /**
     * Event name paired with timeoutCallback, which answers with a refresh-only dispatch request.
     */
    public static final String ORDER_TIMEOUT_EVENT = "notify_order_timeout_remind_event";

    /**
     * Delay in seconds of the order refresh timeout; loadRefreshConfig in onCreate may replace the
     * default, and 30 becomes 30 * 1000L = 30000 ms in restartOrderRefreshTimer.
     */
    public int refreshSeconds = 30;
    /**
     * Length in seconds of the order card countdown; when it reaches its end the card is removed.
     */
    public int closeSeconds = 15;
    /**
     * Result of inflating fragment_pro_light_navi with attachToRoot true, which is the
     * view_container itself; initGuideView looks up content_container inside it.
     */
    public View contentView;
    public FrameLayout mapContainer;
    public MapView mapView;
    public BaiduMap baiduMap;
    /**
     * Parent for the route-guide view and the order card; set in initGuideView and nulled in
     * onDestroyView, so card display is a no-op outside that window.
     */
    public FrameLayout guideContainer;
    public View guideView;
    public OrderCardView orderCardView;
    /**
     * Id returned by TimerUtil.createCountdown; null while no countdown runs, and cancelCountdown
     * resets it to null.
     */
    public String countdownTimerId;
    /**
     * Id of the pending single-shot order refresh; replaced by every restartOrderRefreshTimer
     * call.
     */
    public String refreshTimerId;

    /**
     * Created once per fragment in onCreateView when an activity exists, and released and nulled
     * in onDestroy.
     */
    public VoiceCallPopupManager voiceCallPopupManager;
    /**
     * Null means not handed to NotifyCenter; registerNewOrderCallbacks only creates a callback
     * while its field is null, and unregisterPushListeners nulls both again.
     */
    public NotifyCallback newOrderCallback;
    public NotifyCallback timeoutCallback;
    /**
     * Set once by prepareForHostClose; afterwards onPause and onStop skip the SDK pause/stop
     * calls, recovery and delayed resumes return early, and destroyRouteGuide adds an
     * onBackPressed(false) call.
     */
    public boolean hostClosingHandled = false;

    /**
     * Becomes true only after the SDK route guide onDestroy returns without throwing, so a failed
     * destroy can be retried by a later call.
     */
    public boolean routeGuideDestroyed = false;
    /**
     * Last mode reported by onDayNightChanged, DAY until then; updateDayNightTheme maps DAY to a
     * light status bar.
     */
    public IBNaviListener.DayNightMode dayNightMode = IBNaviListener.DayNightMode.DAY;
    /**
     * False until the first onDayNightChanged; while false, syncThemeIfNeeded posts itself one
     * extra time and attach syncs only resync the theme when the map was re-attached.
     */
    public boolean dayNightAuthoritative = false;
    /**
     * Fixed in onCreate as the inverse of the backend redraw toggle; when false, recovery,
     * verification, forced refresh and guide re-attach in attach syncs are all skipped.
     */
    public boolean recoveryGuardEnabled = true;
    /**
     * Set by onPause and onStop when the host is not closing, so the next onResume or attach sync
     * starts a recovery; cleared by a verify that finds everything healthy or by
     * prepareForHostClose.
     */
    public boolean backgroundRecoveryPending = false;
    /**
     * Wall-clock time of the latest onRemainInfoUpdate; 0 means none yet, which the verify and
     * status builders report as an age of -1.
     */
    public long lastRemainInfoUpdateMs = 0L;
    /**
     * Counts recoveries since the last healthy verify; verifies only re-attach and refresh while
     * it is below 3, and a healthy verify resets it to 0.
     */
    public int recoveryAttempt = 0;
    // Bumped on every lifecycle change so that stale recovery checks are skipped
    public int navigationGeneration = 0;
    /**
     * True from the moment recoverNaviVisualState starts until the next onResume, onPause, onStop,
     * onDestroyView or host close; keeps scheduleMapAttachSync from starting a second recovery on
     * top of a running one.
     */
    public boolean recoveryInProgress = false;
    // Bumped so that only the latest delayed route guide resume runs
    public int routeGuideGeneration = 0;
    /**
     * Guards bootstrapNavi so selecting the route and stopping light navigation happen once per
     * fragment instance; set only after the bootstrap finishes without throwing.
     */
    public boolean bootstrapped = false;
    /**
     * Guards reportExit so the exit upload with operateType 2 is sent at most once.
     */
    public boolean exitReported = false;

    /**
     * Builds normalized arguments through Factory so legacy keys are mirrored into the arg_ keys,
     * then opens the route through EDMainActivity; a null context is logged and nothing opens.
     */
    public static void show(@Nullable Context context, @Nullable Bundle args) {
        if (context == null) {
            LogService.getInstance().infoWithTag(LOG_TAG, "show skipped reason=contextNull");
            return;
        }
        Bundle navArgs = Factory.INSTANCE.buildArgs(ROUTE_URI, args);
        LogService.getInstance().infoWithTag(LOG_TAG,
                "show context=" + context.getClass().getSimpleName()
                        + " args=" + describeArgs(navArgs));
        EDMainActivity.openPage(context, ROUTE_URI, navArgs);
    }

    /**
     * Log-only summary; missing keys print as empty strings, false or -1, e.g. a bundle holding
     * only order_id "A1" prints orderId= with an empty value and legacyOrderId=A1.
     */
    public static String describeArgs(@Nullable Bundle args) {
        if (args == null) {
            return "null";
        }
        return "orderId=" + args.getString(ARG_ORDER_ID, "")
                + ",checkRoute=" + args.getBoolean(ARG_CHECK_ROUTE, false)
                + ",bottomBtnText=" + args.getString(ARG_BOTTOM_BTN_TEXT, "")
                + ",selectedRouteIndex=" + args.getInt(ARG_SELECTED_ROUTE_INDEX, -1)
                + ",legacyOrderId=" + args.getString("order_id", "");
    }

    /**
     * Returns the value only when it is a String; a null map, a missing key or a non-String value
     * such as an Integer all give null.
     */
    public final String getMapString(Map<String, Object> map, String key) {
        if (map == null || !map.containsKey(key)) {
            return null;
        }
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * True only when Apollo.n returns a non-null toggle for "pro_navi_backend_redraw_disable" and
     * its a() is true; onCreate inverts this into recoveryGuardEnabled.
     */
    public final boolean isBackendRedrawDisabled() {
        IToggle cfg = Apollo.n("pro_navi_backend_redraw_disable");
        return cfg != null && cfg.a();
    }

    /**
     * Descends one level: for {"eta": {"text": "3 km"}} with keys eta and text it returns "3 km";
     * if eta maps to anything other than a Map the result is null.
     */
    public final String getNestedString(Map<String, Object> map, String key1, String key2) {
        if (map == null || !map.containsKey(key1)) {
            return null;
        }
        Object value1 = map.get(key1);
        if (!(value1 instanceof Map)) {
            return null;
        }
        return getMapString((Map<String, Object>) value1, key2);
    }

    public final boolean isRecoveryGuardEnabled() {
        return recoveryGuardEnabled;
    }

    /**
     * Descends two levels, e.g. addressInfo -> start -> posName; any missing key or non-Map step
     * on the way gives null.
     */
    public final String getDeepString(Map<String, Object> map, String key1, String key2, String key3) {
        if (map == null || !map.containsKey(key1)) {
            return null;
        }
        Object value1 = map.get(key1);
        if (!(value1 instanceof Map)) {
            return null;
        }
        return getNestedString((Map<String, Object>) value1, key2, key3);
    }

    /**
     * When this toggle is on, onRemainInfoUpdate consults isHostCallbackAvailable and may
     * recalculate instead of uploading; when off it always uploads.
     */
    public final boolean isRetryUploadPathEnabled() {
        IToggle cfg = Apollo.n("navi_retry_upload_path");
        return cfg != null && cfg.a();
    }

    /**
     * Chooses which callback forwards route changes: on means onMainRouteChange forwards and
     * onYawingSuccess returns early; off means the reverse.
     */
    public final boolean isMainRouteChangeEnabled() {
        IToggle cfg = Apollo.n("navi_main_route_change");
        return cfg != null && cfg.a();
    }

    /**
     * Forwards only when the hosting activity implements BNProNaviRouteCallbacks; otherwise the
     * values are dropped without a log. Progress updates pass operateType -1 and the exit report
     * passes 2 with zeros and an empty route id.
     */
    public final void uploadEta(int remainDistance, int remainTime, String routeId, int operateType) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BNProNaviRouteCallbacks) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "routeSync uploadEta host=EDMain distance=" + remainDistance
                            + " time=" + remainTime + " operateType=" + operateType);
            ((BNProNaviRouteCallbacks) activity).onRouteEvent(remainDistance, remainTime, routeId, operateType);
        }
    }

    /**
     * Idempotent close preparation: both generation counters are bumped so no queued recovery or
     * route-guide resume runs, the map is turned north-up while baiduMap is still set, the navi
     * listener is detached so SDK callbacks stop reaching this fragment, and the exit is reported.
     * The SDK route guide itself is destroyed later in onDestroy.
     */
    public void prepareForHostClose() {
        if (hostClosingHandled) {
            return;
        }
        hostClosingHandled = true;
        backgroundRecoveryPending = false;
        navigationGeneration++;
        recoveryInProgress = false;
        invalidatePendingResume("prepareForHostClose");
        resetMapOrientation("prepareForHostClose");
        // A failure to detach is logged and does not prevent the exit report below.
        try {
            BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(null);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "prepareForHostClose detachNaviListener error=" + Log.getStackTraceString(e));
        }
        reportExit("prepareForHostClose");
        LogService.getInstance().infoWithTag(LOG_TAG,
                "prepareForHostClose action=exitProfessionalNavi deferHeavyDestroy=true");
    }


    /**
     * Parses the push body as OrderInfos JSON and handles it as non-push, so a card appears only
     * when busyDriverRecommend carries header text; malformed JSON or any other Throwable is
     * logged and swallowed.
     */
    public PushListener<MRecv.RecvMessage<String>> orderInfoStringListener = (type, message) -> {
        try {
            OrderInfos infos = new Gson().fromJson(message.body, OrderInfos.class);

            handleOrderInfos(infos, false);
        } catch (Throwable e) {
            LogService.getInstance().infoWithTag(TAG, "报错了: " + Log.getStackTraceString(e));
        }
    };
    /**
     * Returns without handling whenever RestDRNManager.isRouteCodeAllowed(type) is true; otherwise
     * the message is handled as a push, which shows the card unconditionally.
     */
    public PushListener<OrderInfosMsg> orderInfosMsgListener = (type, msg) -> {
        if (RestDRNManager.getInstance().isRouteCodeAllowed(type)) {
            return;
        }
        handleOrderInfos(msg, true);
    };
    /**
     * Same gate as orderInfosMsgListener, for pushes that already arrive as OrderInfos.
     */
    public PushListener<OrderInfos> orderInfosListener = (type, infos) -> {
        if (RestDRNManager.getInstance().isRouteCodeAllowed(type)) {
            return;
        }
        handleOrderInfos(infos, true);
    };

    /**
     * When on, bootstrapNavi calls startProfessionalNavi on the light navi manager before stopping
     * light navigation.
     */
    public final boolean isLegacyNaviStartEnabled() {
        IToggle cfg = Apollo.n("baidu_pro_navi_v2_legacy_start_professional_navi");
        return cfg != null && cfg.a();
    }

    /**
     * Tears down the SDK route guide once: the listener is cleared first so no callbacks arrive
     * during teardown, onBackPressed(false) is added only on the host-close path, and the done
     * flag is set only after onDestroy(true) returns, so an exception leaves it false and is only
     * logged.
     */
    public final void destroyRouteGuide(@NonNull String source) {
        if (routeGuideDestroyed) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "destroyRouteGuideIfNeeded skip reason=alreadyCompleted source=" + source);
            return;
        }
        try {
            BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(null);
            if (hostClosingHandled) {
                BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false);
            }
            BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true);
            routeGuideDestroyed = true;
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "destroyRouteGuideIfNeeded success=true source=" + source
                            + " hostClosingHandled=" + hostClosingHandled);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "destroyRouteGuideIfNeeded source=" + source
                            + " error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Each callback is created and handed to NotifyCenter.c only while its field is null, so a
     * second call reuses the existing objects and skips NotifyCenter.c; both are built with the
     * application context.
     */
    public final void registerNewOrderCallbacks() {
        if (newOrderCallback == null) {
            newOrderCallback = new NotifyCallback(DriverApplication.getInstance()) {
                @Override
                public void b(Object data) {
                    LogService.getInstance().infoWithTag(TAG, NEW_ORDER_EVENT + " received");
                    try {
                        // A String payload is parsed directly; any other object is first
                        // serialized with Gson, so a Map with matching field names still becomes
                        // an OrderInfos. Errors are logged and dropped.
                        String json = data instanceof String ? (String) data : new Gson().toJson(data);
                        OrderInfos infos = new Gson().fromJson(json, OrderInfos.class);
                        handleOrderInfos(infos, true);
                    } catch (Exception e) {
                        LogService.getInstance().errorWithTag(TAG, NEW_ORDER_EVENT + " error: " + Log.getStackTraceString(e));
                    }
                }
            };
            NotifyCenter.c(NEW_ORDER_EVENT, newOrderCallback);
        }
        if (timeoutCallback == null) {
            timeoutCallback = new NotifyCallback(DriverApplication.getInstance()) {
                @Override
                public void b(Object data) {
                    // A timeout event triggers a refresh-only request, which also records the
                    // order lobby trace on success.
                    requestDispatchOrders(true);
                }
            };
            NotifyCenter.c(ORDER_TIMEOUT_EVENT, timeoutCallback);
        }
    }

    /**
     * Hands the route index and flag to the host's onRouteChanged; bootstrapNavi passes true,
     * every other caller passes false, and non-callback hosts ignore it.
     */
    public final void recalculateRoute(int routeIndex, boolean yawReCalculateBegin) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BNProNaviRouteCallbacks) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "routeSync yawReCalculate host=EDMain routeIndex=" + routeIndex
                            + " isStartNavi=" + yawReCalculateBegin);
            ((BNProNaviRouteCallbacks) activity).onRouteChanged(routeIndex, yawReCalculateBegin);
        }
    }

    /**
     * Takes the map view from the SDK map manager instead of inflating one, forces MATCH_PARENT on
     * its existing layout params, attaches it to frameLayout_container and turns traffic on. An
     * exception is logged and fields assigned before it keep their values.
     */
    public final void initMapView(@NonNull View root) {
        try {
            mapContainer = root.findViewById(R.id.frameLayout_container);
            mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
            LogService.getInstance().infoWithTag(LOG_TAG, "initMapView begin " + describeMapState());
            ViewGroup.LayoutParams params = mapView.getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(params);
            }
            // The same attach call is repeated by ensureMapAttached whenever mapView's parent is
            // no longer mapContainer.
            BaiduNaviManagerFactory.getMapManager().attach(mapContainer);
            baiduMap = mapView.getMap();
            baiduMap.setTrafficEnabled(true);
            LogService.getInstance().infoWithTag(LOG_TAG, "initMapView success=true " + describeMapState());
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "initMapView success=false error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * A null update returns right after logging. Every non-null update sends a non-refresh
     * dispatch request and re-arms the refresh timeout; pushes always show the card, while
     * non-push updates show it only when busyDriverRecommend has a non-empty headerText.
     */
    public final void handleOrderInfos(OrderInfos orderInfos, boolean isPush) {
        LogService.getInstance().infoWithTag(TAG, "收到订单推荐信息: " + orderInfos);
        if (orderInfos == null) {
            return;
        }
        requestDispatchOrders(false);
        restartOrderRefreshTimer();
        if (isPush) {
            showOrderCard(orderInfos, true);
        } else if (orderInfos.busyDriverRecommend != null
                && !TextUtils.isEmpty(orderInfos.busyDriverRecommend.headerText)) {
            showOrderCard(orderInfos, false);
        }
    }

    /**
     * Returns the order id: arg_order_id when non-empty, else the legacy order_id value, and null
     * when there are no arguments. Logs, blame tracking and yaw tracking use this as the order id.
     */
    @Nullable
    @Override
    public String getNaviTitle() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String orderId = args.getString(ARG_ORDER_ID);
        if (!TextUtils.isEmpty(orderId)) {
            return orderId;
        }
        return args.getString("order_id");
    }

    /**
     * Called from the dispatch HTTP callback, so the button update is posted to the UI thread; a
     * null widget changes nothing.
     */
    public final void updatePickingWidget(OrderSimpleInfos.OrderPickingWidget widget) {
        if (widget == null) {
            return;
        }
        LogService.getInstance().infoWithTag(TAG,
                "更新按钮样式: topText=" + widget.topText +
                        ", bottomText=" + widget.bottomText +
                        ", style=" + widget.style);
        UIThreadUtil.runOnUiThread(() ->
                BaiduCustomViewManager.getInstance().updateButtonStyle(
                        widget.topText,
                        widget.bottomText,
                        widget.style,
                        widget.jumpTab
                )
        );
    }

    /**
     * Detaches the SDK map view from mapContainer; onDestroyView calls this before dropping
     * mapContainer. A failure is logged with its message only.
     */
    @Override
    public void startNavi() {
        try {
            if (mapContainer != null) {
                BaiduNaviManagerFactory.getMapManager().detach(mapContainer);
                LogService.getInstance().infoWithTag(LOG_TAG, "detachMapContainer success=true " + describeMapState());
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "detachMapContainer success=false error=" + e.getMessage());
        }
    }

    /**
     * Sends the accept notice for the first child order, then removes the card and its countdown;
     * orderInfos must be non-null because its serviceOrderId is read for the log.
     */
    public final void handleAcceptOrder(OrderInfos orderInfos) {
        LogService.getInstance().infoWithTag(TAG, "处理接单: " + orderInfos.serviceOrderId);
        acceptOrder(orderInfos);
        clearOrderCard();
    }

    /**
     * Returns the bottom button text: arg_bottom_btn_text when non-empty, else legacy
     * bottom_btn_text, and null without arguments.
     */
    @Nullable
    @Override
    public String getSubtitle() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String subtitle = args.getString(ARG_BOTTOM_BTN_TEXT);
        if (!TextUtils.isEmpty(subtitle)) {
            return subtitle;
        }
        return args.getString("bottom_btn_text");
    }

    /**
     * Requires an activity and guideContainer, which exists only between initGuideView and
     * onDestroyView. An existing card is removed first, so at most one card is shown; the new one
     * sits at the bottom with 10 px side margins and 24 px below, and its countdown starts fresh.
     */
    public final void showOrderCard(OrderInfos orderInfos, boolean isPush) {
        try {
            if (getActivity() == null || guideContainer == null) {
                return;
            }
            clearOrderCard();
            orderCardView = new OrderCardView(getActivity());
            bindOrderCard(orderCardView, orderInfos);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = android.view.Gravity.BOTTOM;
            params.setMargins(10, 0, 10, 24);
            guideContainer.addView(orderCardView, params);
            // Only push-originated cards announce the selected order id through
            // NotifyCenterManagerUtil.
            if (isPush) {
                notifyOrderSelected(orderInfos);
            }
            startCountdown();
        } catch (Exception e) {
            LogService.getInstance().error(Log.getStackTraceString(e));
        }
    }

    /**
     * Closes the page: inside EDMainActivity the current page is popped, any other activity is
     * finished, and without an activity nothing happens.
     */
    @Override
    public void stopNavi() {
        Activity activity = getActivity();
        if (activity instanceof EDMainActivity) {
            EDMainActivity main = (EDMainActivity) activity;
            LogService.getInstance().infoWithTag(LOG_TAG, "closeProNaviPage host=EDMainActivity action=popCurrentPage");
            main.popCurrentPage(true);
            return;
        }
        if (activity != null) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "closeProNaviPage host=" + activity.getClass().getSimpleName() + " action=finish");
            activity.finish();
        }
    }

    /**
     * Uses only the first child order. An empty orderId falls back to the "orderId" entry of
     * driverOrderDetail, and the id is sent as JSON through NotifyCenterManagerUtil when
     * RestDRNManager.canCache() is true, otherwise through NotifyCenter.n. Any exception is
     * logged.
     */
    public static void acceptOrder(OrderInfos infos) {
        try {
            List<OrderMsg> list = infos.childOrderDetailInfoList;
            if (list == null || list.isEmpty()) {
                return;
            }
            OrderMsg order = list.get(0);
            if (order == null) {
                return;
            }
            String orderId = TextUtils.isEmpty(order.orderId)
                    ? (String) order.driverOrderDetail.get("orderId")
                    : order.orderId;
            OrderIdData data = new OrderIdData();
            data.orderId = orderId;
            String json = new Gson().toJson(data);
            if (RestDRNManager.getInstance().canCache()) {
                NotifyCenterManagerUtil.notifyWithJson("notify_pro_navi_open_accept_order_page", json);
            } else {
                NotifyCenter.n("notify_pro_navi_open_accept_order_page", json);
            }
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Same first-child and id fallback rules as acceptOrder, but only announces the id for showing
     * the card.
     */
    public static void notifyOrderSelected(OrderInfos infos) {
        try {
            List<OrderMsg> list = infos.childOrderDetailInfoList;
            if (list == null || list.isEmpty()) {
                return;
            }
            OrderMsg order = list.get(0);
            if (order == null) {
                return;
            }
            String orderId = TextUtils.isEmpty(order.orderId)
                    ? (String) order.driverOrderDetail.get("orderId")
                    : order.orderId;
            NotifyCenterManagerUtil.notifyProNaviShowOrderCard(orderId);
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * A null or empty cardView map returns before anything is bound, leaving the card without text
     * and without click handlers. Each field is set only when its path resolves to non-empty text,
     * e.g. totalFee.text "25" sets the price and the unit suffix together.
     */
    public final void bindOrderCard(OrderCardView cardView, OrderInfos orderInfos) {
        if (orderInfos == null || orderInfos.cardView == null || orderInfos.cardView.isEmpty()) {
            return;
        }
        Map<String, Object> data = orderInfos.cardView;
        OrderInfos.BusyDriverRecommend recommend = orderInfos.busyDriverRecommend;
        if (recommend != null) {
            cardView.setTitle(recommend.headerText);
            if (recommend.featureTag != null) {
                cardView.setFeatureTag(recommend.featureTag.text);
            }
        }

        String start = getDeepString(data, "addressInfo", "start", "posName");
        if (!TextUtils.isEmpty(start)) {
            cardView.setStartAddress(start);
        }
        String pickup = getNestedString(data, "eta", "text");
        if (!TextUtils.isEmpty(pickup)) {
            cardView.setPickupDistance(pickup);
        }
        String end = getDeepString(data, "addressInfo", "end", "posName");
        if (!TextUtils.isEmpty(end)) {
            cardView.setEndAddress(end);
        }
        String fee = getNestedString(data, "totalFee", "text");
        if (!TextUtils.isEmpty(fee)) {
            cardView.setOrderPrice(fee);
            cardView.setOrderUnit("元 >");
        }
        // The countdown area acts as a close button, and the price area accepts the order; the
        // trace flag is true for close and false for accept.
        cardView.setOnCountdownClickListener(v -> {
            LogService.getInstance().infoWithTag(TAG, "点击关闭按钮");
            clearOrderCard();
            TraceHelper.trackGoHomeCardClick(true);
        });

        cardView.setOnPriceClickListener(v -> {
            LogService.getInstance().infoWithTag(TAG, "点击价格区域");
            handleAcceptOrder(orderInfos);
            TraceHelper.trackGoHomeCardClick(false);
        });
    }

    /**
     * Builds the request from the driver uid, the current location when there is a fix (otherwise
     * lat and lng keep their defaults) and openCId from cached basic info; limitFlag,
     * newCarpoolFlag and scene are fixed. isRefreshOnly only decides whether the lobby trace is
     * recorded.
     */
    public final void requestDispatchOrders(boolean isRefreshOnly) {
        DispatchOrderRemoteRequest request = new DispatchOrderRemoteRequest();
        long did = PrivacyService.getInstance().getLongUid();
        request.did = did;
        Location location = LocationService.getInstance().getLocation();
        if (location != null) {
            request.lat = location.latitude;
            request.lng = location.longtitude;
        }
        request.limitFlag = 0;
        DriverBasicInfoResponse basic = DriverManager.getInstance().getBasicInfo();
        if (basic != null) {
            request.openCId = basic.openCId;
        }
        request.newCarpoolFlag = true;
        request.scene = 1;
        API.dispatchOrder(request, new EDHttpListener<OrderSimpleInfos>() {
            @Override
            public void onFailure(ErrorBean errorBean) {
                LogService.getInstance().errorWithTag(TAG,
                        "获取司机菜单失败: " + errorBean.code + ", " + errorBean.msg);
            }

            @Override
            public void onSuccess(OrderSimpleInfos orderSimpleInfos) {
                if (orderSimpleInfos == null) {
                    return;
                }
                // A missing orderInfo stores an empty string, so the custom view manager replaces
                // its previous order JSON rather than keeping it.
                String orderJson = orderSimpleInfos.orderInfo != null
                        ? new Gson().toJson(orderSimpleInfos.orderInfo)
                        : "";
                BaiduCustomViewManager.getInstance().setOrderInfoJson(orderJson);
                if (isRefreshOnly) {
                    TraceHelper.trackDriverOrderLobbySw(orderJson);
                }
                if (orderSimpleInfos.orderPickingWidget != null) {
                    LogService.getInstance().infoWithTag(TAG,
                            "获取司机菜单成功: " + orderSimpleInfos.orderPickingWidget);
                    updatePickingWidget(orderSimpleInfos.orderPickingWidget);
                }
            }
        });
    }

    /**
     * Bumping makes every queued scheduleRouteGuideResume callback stale: one scheduled with
     * generation 4 compares against 5 after onPause and returns without resuming.
     */
    public final void invalidatePendingResume(@NonNull String source) {
        routeGuideGeneration++;
        LogService.getInstance().infoWithTag(LOG_TAG,
                "invalidatePendingRouteGuideResume source=" + source + " generation=" + routeGuideGeneration);
    }

    /**
     * Sends the exit once per fragment through uploadEta(0, 0, "", 2); later calls only log a
     * skip.
     */
    public final void reportExit(@NonNull String source) {
        if (exitReported) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "routeSync exit skip reason=alreadyReported source=" + source);
            return;
        }
        exitReported = true;
        LogService.getInstance().infoWithTag(LOG_TAG,
                "routeSync exit report source=" + source + " orderId=" + getNaviTitle());
        uploadEta(0, 0, "", 2);
    }

    /**
     * Turns the map north-up and flat by rebuilding the current status with rotate 0 and overlook
     * 0. Overlook is truncated to int before the check, so rotate 0 with overlook -0.4 counts as
     * already north-up and is skipped, while rotate 45 with overlook -30 is reset.
     */
    public final void resetMapOrientation(@NonNull String source) {
        BaiduMap map = baiduMap;
        if (map == null) {
            return;
        }
        try {
            MapStatus status = map.getMapStatus();
            if (status == null) {
                return;
            }
            float fromRotate = status.rotate;
            int fromOverlook = (int) status.overlook;
            if (fromRotate == 0f && fromOverlook == 0) {
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "resetMapOrientation skip reason=alreadyNorthUp source=" + source);
                return;
            }
            MapStatus northUp = new MapStatus.Builder(status).rotate(0f).overlook(0f).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(northUp));
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "resetMapOrientation source=" + source
                            + " fromRotate=" + fromRotate
                            + " fromOverlook=" + fromOverlook
                            + " toRotate=0 toOverlook=0");
        } catch (Throwable e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "resetMapOrientation source=" + source + " error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Only an EDMainActivity host is updated; a DAY mode requests a light status bar, any other
     * mode a dark one.
     */
    public final void updateDayNightTheme() {
        FragmentActivity activity = getActivity();
        if (activity instanceof EDMainActivity) {
            boolean isDay = dayNightMode == IBNaviListener.DayNightMode.DAY;
            ((EDMainActivity) activity).setStatusBarLight(isDay);
        }
    }

    /**
     * Does nothing when the guard is off, the host is closing or the view is gone. Otherwise it
     * marks recovery in progress, counts the attempt, and takes a new navigation generation so
     * only its own two verifies, at 500 and 1500 ms, act. It re-attaches the guide view, resumes
     * the map manager and queues a route-guide resume 150 ms later.
     */
    public final void recoverNaviVisualState(@NonNull String source, boolean hasLifecycleReason) {
        if (!isRecoveryGuardEnabled()) {
            return;
        }
        if (hostClosingHandled || mapContainer == null) {
            return;
        }
        recoveryInProgress = true;
        recoveryAttempt++;
        int generation = ++navigationGeneration;
        boolean guideReAttached = ensureGuideViewAttached();
        LogService.getInstance().infoWithTag(LOG_TAG,
                "recoverNaviVisualState source=" + source
                        + " reAttached=" + hasLifecycleReason
                        + " guideReAttached=" + guideReAttached
                        + " backgroundRecoveryPending=" + backgroundRecoveryPending
                        + " recoveryAttempt=" + recoveryAttempt
                        + " " + buildRecoveryStatus());
        try {
            BaiduNaviManagerFactory.getMapManager().onResume();
        } catch (Throwable e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "recoverNaviVisualState mapManager.onResume error=" + Log.getStackTraceString(e));
        }
        scheduleRouteGuideResume("recoverNaviVisualState." + source);
        scheduleRecoveryVerify(source, 500L, generation);
        scheduleRecoveryVerify(source, 1500L, generation);
    }

    /**
     * Runs on the container's message queue and skips when the fragment is detached. It applies
     * the theme and resumes the route guide when re-attached or when the SDK has reported a mode.
     * Before such a report it posts itself once more: retryCount 0 reposts with 1, and 1 stops.
     */
    public final void syncThemeIfNeeded(@NonNull String source, boolean isReAttach, int retryCount) {
        if (mapContainer == null) {
            return;
        }
        mapContainer.post(() -> {
            if (!isAdded()) {
                return;
            }
            try {
                updateDayNightTheme();
                if (isReAttach || dayNightAuthoritative) {
                    scheduleRouteGuideResume("scheduleThemeSync." + source);
                }
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "syncProNaviThemeIfNeeded source=" + source
                                + " mode=" + dayNightMode
                                + " authoritative=" + dayNightAuthoritative
                                + " retryCount=" + retryCount
                                + " parent=" + (mapView == null || mapView.getParent() == null ? "null" : mapView.getParent().getClass().getSimpleName()));
                if (!dayNightAuthoritative && retryCount < 1) {
                    syncThemeIfNeeded(source, isReAttach, retryCount + 1);
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(LOG_TAG,
                        "syncProNaviThemeIfNeeded error=" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Keeping hides the support action bar and adds FLAG_KEEP_SCREEN_ON. Releasing clears the flag
     * only when the global "keep_on" preference is false; its default of true leaves the screen
     * on.
     */
    public final void setKeepScreenOn(boolean isKeep) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity act = (AppCompatActivity) activity;
            if (act.getSupportActionBar() != null && isKeep) {
                act.getSupportActionBar().hide();
            }
        }
        if (isKeep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (!SpService.getInstance().global().getBoolean("keep_on", true)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns the route-check flag: a present arg_check_route wins even when false, otherwise
     * legacy check_route, and false without arguments.
     */
    @Override
    public boolean isNaviActive() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }
        if (args.containsKey(ARG_CHECK_ROUTE)) {
            return args.getBoolean(ARG_CHECK_ROUTE, false);
        }
        return args.getBoolean("check_route", false);
    }

    /**
     * Always cancels the countdown, even when no card is shown; the card is removed only while
     * guideContainer still exists.
     */
    public final void clearOrderCard() {
        cancelCountdown();
        if (orderCardView != null && guideContainer != null) {
            guideContainer.removeView(orderCardView);
            orderCardView = null;
        }
    }

    /**
     * Replaces any running countdown with one of closeSeconds. Ticks read orderCardView at tick
     * time, so a card removed meanwhile is not updated, and the finish removes whichever card is
     * current.
     */
    public final void startCountdown() {
        if (orderCardView == null) {
            return;
        }
        cancelCountdown();
        countdownTimerId = TimerUtil.createCountdown(
                closeSeconds,
                count -> {
                    OrderCardView card = orderCardView;
                    if (card != null) {
                        card.setCountdown(count);
                    }
                },
                () -> {
                    clearOrderCard();
                }
        );
    }

    public final void cancelCountdown() {
        if (countdownTimerId != null) {
            TimerUtil.clearInterval(countdownTimerId);
            countdownTimerId = null;
        }
    }
    /**
     * Only when the toggle is present, its a() is true and c() yields an experiment are
     * refreshSeconds and closeSeconds replaced by the results of j, with each current value passed
     * alongside its key.
     */
    public final void loadRefreshConfig() {
        IToggle toggle = Apollo.n("freight_driver_quick_switch_navi_limit_count");
        if (toggle != null && toggle.a()) {
            IExperiment experiment = toggle.c();
            if (experiment != null) {
                refreshSeconds = experiment.j("refreshSeconds", refreshSeconds);
                closeSeconds = experiment.j("closeSeconds", closeSeconds);
            }
        }
    }

    /**
     * Creates and registers the popup manager only once and only with an attached activity; errors
     * are logged.
     */
    public final void initVoiceCallPopup() {
        try {
            if (voiceCallPopupManager == null && getActivity() != null) {
                voiceCallPopupManager = new VoiceCallPopupManager(getActivity());
                voiceCallPopupManager.register();
                LogService.getInstance().infoWithTag(LOG_TAG, "initVoiceCallPopup registered");
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "initVoiceCallPopup error=" + Log.getStackTraceString(e));
        }
    }

    public final void unregisterVoiceCallPopup() {
        try {
            if (voiceCallPopupManager != null) {
                voiceCallPopupManager.unregister();
                voiceCallPopupManager = null;
                LogService.getInstance().infoWithTag(LOG_TAG, "unregisterVoiceCallPopup done");
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "unregisterVoiceCallPopup error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Must mirror registerPushListeners with the same type codes and listener objects; the notify
     * callbacks are nulled so a later registerNewOrderCallbacks creates fresh ones.
     */
    public final void unregisterPushListeners() {
        PushService.getInstance().unregister(1043, orderInfoStringListener);
        PushService.getInstance().unregister(1045, orderInfosListener);
        PushService.getInstance().unregister(1026, orderInfosMsgListener);
        NotifyCenter.m(NEW_ORDER_EVENT, newOrderCallback);
        newOrderCallback = null;
        NotifyCenter.m(ORDER_TIMEOUT_EVENT, timeoutCallback);
        timeoutCallback = null;
    }

    /**
     * Single-shot, not repeating: each call cancels the pending timeout and schedules one
     * non-refresh request after refreshSeconds * 1000 ms, e.g. 30 gives 30000 ms. The request does
     * not re-arm it, so refreshing continues only through order updates and onResume.
     */
    public final void restartOrderRefreshTimer() {
        if (refreshTimerId != null) {
            TimerUtil.clearTimeout(refreshTimerId);
            refreshTimerId = null;
        }
        refreshTimerId = TimerUtil.setTimeout(() -> {
            requestDispatchOrders(false);
        }, refreshSeconds * 1000L);
    }

    /**
     * Called from onCreate only while quick switch is off; the three push types are paired with
     * the listener objects that unregisterPushListeners removes.
     */
    public final void registerPushListeners() {
        PushService.getInstance().register(1043, orderInfoStringListener);
        PushService.getInstance().register(1045, orderInfosListener);
        PushService.getInstance().register(1026, orderInfosMsgListener);
        registerNewOrderCallbacks();
    }

    /**
     * Installs the SDK navigation callbacks for this fragment; prepareForHostClose and
     * destroyRouteGuide replace the listener with null.
     */
    public final void registerNaviListeners() {
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new BaiduNaviListener() {

            @Override
            public void onYawingSuccess() {
                super.onYawingSuccess();
                LogService.getInstance().infoWithTag(TAG, "[map]onYawingSuccess");
                // With main-route-change forwarding on, onMainRouteChange reports instead, so
                // yawing success stops here.
                if (isMainRouteChangeEnabled()) {
                    return;
                }
                if (getActivity() != null) {
                    recalculateRoute(0, false);
                }
            }

            // Disables quick navigation, records the exit event when an order id exists, resets
            // the custom bottom views and closes the page through stopNavi; prepareForHostClose is
            // not called on this path.
            @Override
            public void onNaviGuideEnd() {
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "navi callback=onNaviGuideEnd orderId=" + getNaviTitle());
                QuickToNaviManager.INSTANCE.setNaviEnabled(false);
                if (getActivity() != null) {
                    String orderId = getNaviTitle();
                    if (!TextUtils.isEmpty(orderId)) {
                        ExpressContext.trackBlameEvent(2, "onExitNavi", orderId, null);
                    }

                    BaiduCustomViewManager.getInstance().reset();

                    BaiduProNaviFragmentV2.this.stopNavi();
                }
            }

            // Tracks with the fragment's own order id, not the callback argument, and only when
            // that id is non-empty. Without a location fix both coordinates are 0.0; lng 116.3 and
            // lat 39.9 give the string "116.3,39.9".
            @Override
            public void onStartYawing(String orderId) {
                LogService.getInstance().infoWithTag(TAG, "[map]onStartYawing");
                String naviOrderId = getOrderIdOrEmpty();
                if (getActivity() != null && !TextUtils.isEmpty(naviOrderId)) {
                    Location location = LocationService.getInstance().getLocation();
                    double lat = location == null ? 0.0 : location.latitude;
                    double lng = location != null ? location.longtitude : 0.0;
                    trackReCalculateRoute(naviOrderId, lng + "," + lat);
                }
            }

            // The callback's routeIndex is only logged; the id forwarded is the route planner's
            // selected id, and negative ids are not forwarded.
            @Override
            public void onMainRouteChange(int routeIndex) {
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "navi callback=onMainRouteChange routeId=" + routeIndex
                                + " routeChangeUpload=" + isMainRouteChangeEnabled());
                if (!isMainRouteChangeEnabled()) {
                    return;
                }
                if (getActivity() != null) {
                    int routeId = BaiduNaviManagerFactory.getRoutePlanManager().getSelectRouteId();
                    if (routeId >= 0) {
                        recalculateRoute(routeId, false);
                    }
                }
            }

            @Override
            public void onOverSpeed(int currSpeedKm, int speedLimit) {

            }

            // The timestamp is recorded before the throttle check, so throttled updates still
            // count as fresh for verification. Past the throttle, with the retry toggle off the
            // ETA is uploaded; with it on, the ETA is uploaded while isHostCallbackAvailable
            // holds, otherwise the host is asked to recalculate route 0.
            @Override
            public void onRemainInfoUpdate(int remainDist, int remainTime) {
                super.onRemainInfoUpdate(remainDist, remainTime);
                lastRemainInfoUpdateMs = System.currentTimeMillis();
                LogService.getInstance().infoWithTag(TAG,
                        "onRemainInfoUpdate 剩余距离：" + remainDist + " 剩余时间：" + remainTime);
                if (BaiduNaviFactory.getInstance().isThrottled()) {
                    return;
                }
                if (getActivity() != null) {
                    if (!isRetryUploadPathEnabled()) {
                        uploadEta(remainDist, remainTime, "", -1);
                        return;
                    }
                    if (isHostCallbackAvailable()) {
                        LogService.getInstance().infoWithTag(TAG, "====>>>>[map]uploadETA");
                        uploadEta(remainDist, remainTime, "", -1);
                    } else {
                        LogService.getInstance().infoWithTag(TAG, "====>>>>[map]yawReCalculateSuccess");
                        TraceHelper.trackNaviRetryUpload();
                        recalculateRoute(0, false);
                    }
                }
            }

            @Override
            public void onArriveDestination() {
                super.onArriveDestination();
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "navi callback=onArriveDestination orderId=" + getNaviTitle());
                // Arrival only marks the navi factory busy; initGuideView disabled auto-quit on
                // arrival, so the page stays open until guidance ends.
                BaiduNaviFactory.getInstance().setBusy(true);
            }

            @Override
            public void onDayNightChanged(IBNaviListener.DayNightMode dayNightMode) {
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "navi callback=onDayNightChanged mode=" + dayNightMode);
                // The parameter shadows the field, hence the qualified assignments; the first
                // report makes the mode authoritative for later theme syncs.
                BaiduProNaviFragmentV2.this.dayNightMode = dayNightMode;
                BaiduProNaviFragmentV2.this.dayNightAuthoritative = true;
                BaiduProNaviFragmentV2.this.updateDayNightTheme();
                BaiduProNaviFragmentV2.this.syncThemeIfNeeded("onDayNightChanged", false, 0);
            }

            @Override
            public void onGuideViewModeChanged(int mode) {
                super.onGuideViewModeChanged(mode);
            }
        });
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new BaiduNaviViewListener());
    }

    /**
     * Runs at most once successfully per fragment: an exception leaves bootstrapped false so the
     * next onCreateView repeats it. The order is select the passed route, clear light navi
     * listeners, optionally start professional navi, stop light navigation, then report the
     * selected index to the host with the start flag true.
     */
    public final void bootstrapNavi() {
        if (bootstrapped) {
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "bootstrap skip reason=alreadyExecuted orderId=" + getNaviTitle());
            return;
        }
        Bundle args = getArguments();
        int selectedRouteIndex = -1;
        if (args != null && args.containsKey(ARG_SELECTED_ROUTE_INDEX)) {
            selectedRouteIndex = args.getInt(ARG_SELECTED_ROUTE_INDEX, -1);
        }
        try {
            // -1, the default when the argument is missing, keeps the light navi manager's current
            // selection.
            if (selectedRouteIndex >= 0) {
                BaiduNaviManagerFactory.getLightNaviManager().selectRoute(selectedRouteIndex);
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "bootstrap selectRoute routeIndex=" + selectedRouteIndex + " orderId=" + getNaviTitle());
            }
            BaiduNaviManagerFactory.getLightNaviManager().setLightNaviListener(null);
            BaiduNaviManagerFactory.getLightNaviManager().setRouteClickedListener(null);
            if (isLegacyNaviStartEnabled()) {
                BaiduNaviManagerFactory.getLightNaviManager().startProfessionalNavi();
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "bootstrap legacyStartProfessionalNavi=true orderId=" + getNaviTitle());
            }
            BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(true);
            int routeIndex = BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex();
            if (routeIndex != -1) {
                recalculateRoute(routeIndex, true);
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "bootstrap yawReCalculateSuccess routeIndex=" + routeIndex + " orderId=" + getNaviTitle());
            }
            String orderId = getNaviTitle();
            if (!TextUtils.isEmpty(orderId)) {
                ExpressContext.trackBlameEvent(2, "onStartNavi", orderId, null);
            }
            bootstrapped = true;
            LogService.getInstance().infoWithTag(LOG_TAG, "bootstrap done orderId=" + orderId);
        } catch (Throwable e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "bootstrap error: " + Log.getStackTraceString(e));
        }
    }

    /**
     * A host that does not implement BNProNaviRouteCallbacks counts as available, so remain-info
     * updates go to uploadEta, which then drops them.
     */
    public final boolean isHostCallbackAvailable() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BNProNaviRouteCallbacks) {
            return ((BNProNaviRouteCallbacks) activity).isRouteValid();
        }
        return true;
    }

    public final String getOrderIdOrEmpty() {
        String orderId = getNaviTitle();
        return orderId == null ? "" : orderId;
    }

    /**
     * Closes the page rather than redrawing: host close preparation runs first so listeners are
     * detached and the exit is reported before the page is popped or finished.
     */
    @Override
    public void refreshUi() {
        LogService.getInstance().infoWithTag(LOG_TAG, "goBack action=closeProNaviPage");
        prepareForHostClose();
        stopNavi();
    }

    /**
     * The recovery guard is fixed here for the fragment's lifetime, and refresh timings are loaded
     * before any timer or countdown can start.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoveryGuardEnabled = !isBackendRedrawDisabled();
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onCreate proNaviRecoveryGuardEnabled=" + recoveryGuardEnabled);
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onCreate args=" + describeArgs(getArguments()));
        if (!QuickToNaviManager.INSTANCE.isQuickSwitchOn()) {
            registerPushListeners();
        }
        loadRefreshConfig();
        BaiduNaviUtils.INSTANCE.setEnabled(true);
    }

    /**
     * Releases push and notify callbacks, the card, the popup and both timers, destroys the route
     * guide once, then posts the light-navi start event and the exit events so other screens can
     * resume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onDestroy hostClosingHandled=" + hostClosingHandled
                        + " args=" + describeArgs(getArguments()));
        BaiduNaviUtils.INSTANCE.setEnabled(false);
        unregisterPushListeners();
        clearOrderCard();
        unregisterVoiceCallPopup();
        // Both ids are passed even when one or both are null.
        TimerUtil.clearTimerArray(refreshTimerId, countdownTimerId);
        destroyRouteGuide("onDestroy");
        EventService.postEvent(new NotifyStartLightNaviEvent());
        NotifyCenter.n("pro_navi_exit_event", null);
        NotifyCenterManager.dispatch("pro_navi_exit_event", null);
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onDestroy trigger=pro_navi_exit_event,NotifyStartLightNaviEvent");
    }

    /**
     * Order matters: the map must be set up before scheduleMapAttachSync, which needs
     * mapContainer; contentView must exist before initGuideView reads it; bootstrap runs before
     * the guide is created; and navi listeners are installed after the guide exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onCreateView container=" + (container == null ? "null" : container.getClass().getSimpleName()) + " args=" + describeArgs(getArguments()));
        View view = inflater.inflate(R.layout.activity_light_result_navi, container, false);
        initMapView(view);
        scheduleMapAttachSync("onCreateView");
        FrameLayout viewContainer = view.findViewById(R.id.view_container);
        // With attachToRoot true, inflate returns view_container itself, so contentView is that
        // container.
        contentView = inflater.inflate(R.layout.fragment_pro_light_navi, viewContainer, true);
        bootstrapNavi();
        initGuideView();
        registerNaviListeners();
        initVoiceCallPopup();
        NotifyCenter.n("pro_navi_enter_event", null);
        NotifyCenterManager.dispatch("pro_navi_enter_event", null);
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onCreateView done trigger=pro_navi_enter_event");
        return view;
    }

    /**
     * Disables auto-quit on arrival, builds a guide config with a custom bottom view and the
     * add_map and full-screen flags, creates the SDK guide view and moves it into
     * content_container. Creation errors are logged and leave guideView as it was.
     */
    private void initGuideView() {
        BNGuideConfig guideConfig;
        IBNOuterSettingManager.IBNProfessionalNaviSetting professionalNaviSettingManager = BaiduNaviManagerFactory
                .getProfessionalNaviSettingManager();
        professionalNaviSettingManager.setIsAutoQuitWhenArrived(false);
        guideContainer = contentView.findViewById(R.id.content_container);
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_map", false);
        // 是否支持导航界面切换全屏和半屏
        bundle.putBoolean("is_support_full_screen", true);

        guideConfig = new BNGuideConfig.Builder()
                .addAboveBottomView(new IBNRouteGuideManager.NaviAddViewCallback() {
                    @Override
                    public int getViewHeight() {
                        // Height reported to the SDK for the custom bottom view supplied by
                        // BaiduCustomViewManager.
                        return 210;
                    }

                    @Override
                    public View getAddedView() {
                        return BaiduCustomViewManager.getInstance().getBottomView(getActivity());
                    }
                })
                .params(bundle)
                .build();
        try {
            guideView = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(getActivity(), guideConfig);
            if (guideView != null) {
                // The SDK may hand back a view that already has a parent, and a view can have only
                // one, so it is removed from there before being added.
                if (guideView.getParent() != null) {
                    ((ViewGroup) guideView.getParent()).removeView(guideView);
                }
                guideContainer.addView(guideView);
            }
            LogService.getInstance().infoWithTag(LOG_TAG, "initView routeGuideCreated=" + (guideView != null));
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "initView error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Switches the guide container, map container and guide view to software layers; onDestroyView
     * calls this before resetting orientation and detaching the map.
     */
    public final void breakGpuHangIfNeeded() {
        try {
            if (guideContainer != null) {
                guideContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (mapContainer != null) {
                mapContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            if (guideView != null) {
                guideView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            LogService.getInstance().infoWithTag(LOG_TAG, "breakGpuHangIfNeeded success=true");
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "breakGpuHangIfNeeded error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Delayed work is invalidated first because it is posted on mapContainer and checks fields
     * about to be nulled; orientation is reset while baiduMap is still set and the map is detached
     * before mapContainer is dropped. guideContainer is nulled only together with guideView.
     */
    @Override
    public void onDestroyView() {
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onDestroyView " + describeMapState());
        navigationGeneration++;
        recoveryInProgress = false;
        invalidatePendingResume("onDestroyView");
        breakGpuHangIfNeeded();
        resetMapOrientation("onDestroyView");
        startNavi();
        if (guideView != null && guideContainer != null) {
            guideContainer.removeView(guideView);
            guideView = null;
            guideContainer = null;
        }
        mapContainer = null;
        mapView = null;
        baiduMap = null;
        contentView = null;
        super.onDestroyView();
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onDestroyView done");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the route guide can react to rotation and similar changes.
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so results of screens opened by the route guide reach the SDK.
        BaiduNaviManagerFactory.getRouteGuideManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the in-progress flag, re-attaches the map if it lost its parent and resumes the map
     * manager. It restores the car logo and route, then queues an attach sync and a route-guide
     * resume. Order refresh and the back-home keyword observer only start when quick switch is
     * off.
     */
    @Override
    public void onResume() {
        super.onResume();
        recoveryInProgress = false;
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onResume activity=" + (getActivity() == null ? "" : getActivity().getClass().getSimpleName()));
        boolean reAttached = ensureMapAttached();
        BaiduNaviManagerFactory.getMapManager().onResume();
        restoreRouteVisibility("onResume");
        scheduleMapAttachSync("onResume");
        scheduleRouteGuideResume("onResume");
        if (reAttached) {
            syncThemeIfNeeded("onResume.reAttach", true, 0);
        }
        setKeepScreenOn(true);
        if (!QuickToNaviManager.INSTANCE.isQuickSwitchOn()) {
            requestDispatchOrders(true);
            restartOrderRefreshTimer();
            KeywordEntrance.INSTANCE.addObserver(ActionType.BACK_HOME.getValue(), BaiduCustomViewManager.getInstance());
        }
        FragmentActivity act = getActivity();
        if (act instanceof EDMainActivity) {
            EDMainActivity ed = (EDMainActivity) act;
            ed.refreshImmersiveMode();
            ed.updateDevInfo(this);
        }
        updateDayNightTheme();
        // Recovery starts only when something may have been lost: a background transition recorded
        // by onPause or onStop, or a re-attach just now. Setting recoveryInProgress here makes the
        // attach sync posted above skip its own recovery.
        if (isRecoveryGuardEnabled() && !hostClosingHandled && (backgroundRecoveryPending || reAttached)) {
            recoverNaviVisualState("onResume", reAttached);
        }
    }

    /**
     * Cancels delayed recovery and resume work and releases keep-screen-on. While the host is
     * closing, the SDK pause calls and the pending-recovery flag are skipped; otherwise the next
     * resume will recover.
     */
    @Override
    public void onPause() {
        super.onPause();
        navigationGeneration++;
        recoveryInProgress = false;
        invalidatePendingResume("onPause");
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onPause hostClosingHandled=" + hostClosingHandled + " " + describeMapState());
        setKeepScreenOn(false);
        if (hostClosingHandled) {
            return;
        }
        backgroundRecoveryPending = true;
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
        BaiduNaviManagerFactory.getMapManager().onPause();
        KeywordEntrance.INSTANCE.removeObserver(ActionType.BACK_HOME.getValue());
        FragmentActivity act = getActivity();
        if (act instanceof EDMainActivity) {
            ((EDMainActivity) act).clearDevInfoView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogService.getInstance().infoWithTag(LOG_TAG, "fragment onStart " + describeMapState());
        // Route guide start is forwarded unconditionally, even after a host close.
        BaiduNaviManagerFactory.getRouteGuideManager().onStart();
    }

    /**
     * Like onPause, it invalidates delayed work and, unless the host is closing, marks recovery
     * pending before stopping the route guide.
     */
    @Override
    public void onStop() {
        super.onStop();
        navigationGeneration++;
        recoveryInProgress = false;
        invalidatePendingResume("onStop");
        LogService.getInstance().infoWithTag(LOG_TAG,
                "fragment onStop hostClosingHandled=" + hostClosingHandled + " " + describeMapState());
        if (hostClosingHandled) {
            return;
        }
        backgroundRecoveryPending = true;
        BaiduNaviManagerFactory.getRouteGuideManager().onStop();
    }

    /**
     * Posted so the check runs after the current layout pass; a detached fragment skips it. It
     * re-attaches map and guide (guide only with the guard on), resumes the map manager, syncs the
     * theme when needed, and starts recovery only when resumed, not closing, not already
     * recovering and something was pending or re-attached.
     */
    public final void scheduleMapAttachSync(@NonNull String source) {
        if (mapContainer == null) {
            return;
        }
        mapContainer.post(() -> {
            if (!isAdded()) {
                return;
            }
            try {
                boolean reAttached = ensureMapAttached();
                boolean guideReAttached = isRecoveryGuardEnabled() && ensureGuideViewAttached();
                BaiduNaviManagerFactory.getMapManager().onResume();
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "scheduleMapAttachSync source=" + source
                                + " guideReAttached=" + guideReAttached
                                + " parent=" + (mapView == null || mapView.getParent() == null ? "null" : mapView.getParent().getClass().getSimpleName()));
                if (reAttached || dayNightAuthoritative) {
                    syncThemeIfNeeded("scheduleMapAttachSync." + source, reAttached, 0);
                }
                if (isRecoveryGuardEnabled() && !hostClosingHandled && isResumed() && !recoveryInProgress
                        && (backgroundRecoveryPending || reAttached || guideReAttached)) {
                    recoverNaviVisualState("scheduleMapAttachSync." + source, reAttached || guideReAttached);
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(LOG_TAG,
                        "scheduleMapAttachSync error=" + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Sends the yaw recalculation with the order id and the "lng,lat" string to both Omega and the
     * blame tracker.
     */
    public final void trackReCalculateRoute(String orderId, String street) {
        Map<String, Object> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("location", street);
        Omega.trackEvent("tech_dri_navi_re_calcurate", params);
        ExpressContext.trackBlameEvent(2, "onReCalculateRouteForYaw", orderId, params);
    }

    /**
     * Makes the car marker and the light-navi route visible again after resume; errors are logged
     * only.
     */
    public final void restoreRouteVisibility(@NonNull String source) {
        try {
            BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(true);
            BaiduNaviManagerFactory.getLightNaviManager().showRoute(true);
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "restoreRouteVisibility source=" + source + " success=true");
        } catch (Throwable e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "restoreRouteVisibility source=" + source + " error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * After delayMs, a verify acts only if the fragment is still added and resumed, not closing,
     * and no newer generation exists. It is healthy when map and guide sit in their own containers
     * and remain info arrived under 5000 ms ago; an update 3000 ms ago is fresh, while none yet
     * gives age -1 and is stale.
     */
    public final void scheduleRecoveryVerify(@NonNull String source, long delayMs, int generation) {
        if (!isRecoveryGuardEnabled()) {
            return;
        }
        if (mapContainer == null) {
            return;
        }
        mapContainer.postDelayed(() -> {
            if (!isAdded() || !isResumed() || mapContainer == null || hostClosingHandled) {
                return;
            }
            if (generation != navigationGeneration) {
                return;
            }
            boolean mapAttached = mapView != null && mapView.getParent() == mapContainer;
            boolean guideAttached = guideView != null && guideView.getParent() == guideContainer;
            long now = System.currentTimeMillis();
            long remainUpdateAgeMs = lastRemainInfoUpdateMs <= 0 ? -1L : now - lastRemainInfoUpdateMs;
            boolean remainFresh = remainUpdateAgeMs >= 0 && remainUpdateAgeMs < 5000L;
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "verifyRecovery source=" + source
                            + " delayMs=" + delayMs
                            + " mapAttached=" + mapAttached
                            + " guideAttached=" + guideAttached
                            + " remainFresh=" + remainFresh
                            + " remainUpdateAgeMs=" + remainUpdateAgeMs
                            + " " + buildRecoveryStatus());
            // Unhealthy with fewer than 3 attempts re-attaches and forces a route refresh when
            // something moved or updates are stale; healthy clears the pending flag and the
            // attempt count; unhealthy at 3 or more attempts does nothing.
            if (!(mapAttached && guideAttached && remainFresh) && recoveryAttempt < 3) {
                boolean mapReAttached = ensureMapAttached();
                boolean guideReAttached = ensureGuideViewAttached();
                if (mapReAttached || guideReAttached || !remainFresh) {
                    forceRefreshNaviLayers(source + ".verify");
                }
            } else if (mapAttached && guideAttached && remainFresh) {
                backgroundRecoveryPending = false;
                recoveryAttempt = 0;
            }
        }, delayMs);
    }

    /**
     * Asks the host to recalculate the selected light-navi route; with no selection (negative
     * index) it falls back to route 0 only when remain info has arrived at least once.
     */
    public final void forceRefreshNaviLayers(@NonNull String source) {
        if (!isRecoveryGuardEnabled()) {
            return;
        }
        try {
            int routeIndex = BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex();
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "forceRefreshNaviLayersIfNeeded source=" + source
                            + " routeIndex=" + routeIndex
                            + " " + buildRecoveryStatus());
            if (getActivity() != null && routeIndex >= 0) {
                recalculateRoute(routeIndex, false);
            } else if (getActivity() != null && lastRemainInfoUpdateMs > 0L) {
                recalculateRoute(0, false);
            }
        } catch (Throwable e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "forceRefreshNaviLayersIfNeeded error=" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns true only when it actually moved the guide view into guideContainer; already
     * attached, missing views or an error all return false.
     */
    public final boolean ensureGuideViewAttached() {
        if (guideContainer == null || guideView == null) {
            return false;
        }
        try {
            if (guideView.getParent() == guideContainer) {
                return false;
            }
            ViewParent parent = guideView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(guideView);
            }
            guideContainer.addView(guideView);
            LogService.getInstance().infoWithTag(LOG_TAG, "ensureGuideViewAttached success=true");
            return true;
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG,
                    "ensureGuideViewAttached error=" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Returns true only when mapView had another parent or none and the SDK attach was called; the
     * attach goes through the map manager rather than addView.
     */
    public final boolean ensureMapAttached() {
        if (mapContainer == null || mapView == null) {
            return false;
        }
        try {
            if (mapView.getParent() == mapContainer) {
                return false;
            }
            LogService.getInstance().infoWithTag(LOG_TAG,
                    "ensureMapAttached reAttach=true parent="
                            + (mapView.getParent() == null ? "null" : mapView.getParent().getClass().getSimpleName())
                            + " " + describeMapState());
            BaiduNaviManagerFactory.getMapManager().attach(mapContainer);
            return true;
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(LOG_TAG, "ensureMapAttached error=" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Debounces route-guide resumes: each call takes a new generation and only the latest runs
     * after 150 ms. If onResume queues generation 7 and a theme sync queues 8 within that window,
     * 7 sees a mismatch and returns, so onResume is called once.
     */
    public final void scheduleRouteGuideResume(@Nullable String source) {
        if (mapContainer == null) {
            return;
        }
        int currentGeneration = ++routeGuideGeneration;
        mapContainer.postDelayed(() -> {
            if (!isAdded() || !isResumed() || hostClosingHandled || mapContainer == null) {
                return;
            }
            if (currentGeneration != routeGuideGeneration) {
                return;
            }
            try {
                BaiduNaviManagerFactory.getRouteGuideManager().onResume();
                LogService.getInstance().infoWithTag(LOG_TAG,
                        "safeRouteGuideOnResume source=" + source + " success=true generation=" + currentGeneration);
            } catch (Throwable e) {
                LogService.getInstance().errorWithTag(LOG_TAG,
                        "safeRouteGuideOnResume source=" + source + " error=" + Log.getStackTraceString(e));
            }
        }, 150L);
    }

    /**
     * Log-only snapshot; the remain-info age is -1 before the first update, otherwise milliseconds
     * since it.
     */
    public final String buildRecoveryStatus() {
        long age = lastRemainInfoUpdateMs <= 0 ? -1L : System.currentTimeMillis() - lastRemainInfoUpdateMs;
        return "backgroundRecoveryPending=" + backgroundRecoveryPending
                + " recoveryAttempt=" + recoveryAttempt
                + " remainUpdateAgeMs=" + age
                + " " + describeMapState();
    }

    /**
     * Identity hashes let logs show whether container, map view and parent are the same objects
     * across lifecycle steps; a failure reading the parent leaves "null".
     */
    public final String describeMapState() {
        String containerTag = mapContainer == null ? "null" : "@" + System.identityHashCode(mapContainer);
        String mapTag = mapView == null ? "null" : "@" + System.identityHashCode(mapView);
        String parentTag = "null";
        try {
            ViewParent parent = mapView == null ? null : mapView.getParent();
            if (parent != null) {
                parentTag = parent.getClass().getSimpleName() + "@" + System.identityHashCode(parent);
            }
        } catch (Exception ignored) {
        }
        return "mapContainer=" + containerTag
                + " mapView=" + mapTag
                + " parent=" + parentTag;
    }

    /**
     * Argument normalizer used by show and the router: legacy keys are copied into the arg_ keys
     * without overwriting values already present.
     */
    public static final class Factory implements FragmentArgsBuilder {

        public static final Factory INSTANCE = new Factory();

        @Override
        public Bundle buildArgs(String uri, @Nullable Bundle args) {
            Bundle bundle = new Bundle();
            if (args != null) {
                bundle.putAll(args);
            }
            copyStringArg(bundle, ARG_ORDER_ID, "order_id");
            copyBooleanArg(bundle, ARG_CHECK_ROUTE, "check_route");
            copyStringArg(bundle, ARG_BOTTOM_BTN_TEXT, "bottom_btn_text");
            copyIntArg(bundle, ARG_SELECTED_ROUTE_INDEX, LEGACY_ARG_SELECTED_ROUTE_INDEX);
            return bundle;
        }

        /**
         * An empty target counts as missing: with order_id "A1" and arg_order_id "", arg_order_id
         * becomes "A1". An empty source is never copied.
         */
        public final void copyStringArg(Bundle bundle, String targetKey, String sourceKey) {
            if (!TextUtils.isEmpty(bundle.getString(targetKey))) {
                return;
            }
            String value = bundle.getString(sourceKey);
            if (!TextUtils.isEmpty(value)) {
                bundle.putString(targetKey, value);
            }
        }

        /**
         * Presence-based rather than value-based, so an existing false target is kept even when
         * the legacy key is true.
         */
        public final void copyBooleanArg(Bundle bundle, String targetKey, String sourceKey) {
            if (bundle.containsKey(targetKey)) {
                return;
            }
            if (bundle.containsKey(sourceKey)) {
                bundle.putBoolean(targetKey, bundle.getBoolean(sourceKey, false));
            }
        }

        /**
         * Presence-based like the boolean copy: a legacy value of 2 fills an absent
         * ARG_SELECTED_ROUTE_INDEX with 2.
         */
        public final void copyIntArg(Bundle bundle, String targetKey, String sourceKey) {
            if (bundle.containsKey(targetKey)) {
                return;
            }
            if (bundle.containsKey(sourceKey)) {
                bundle.putInt(targetKey, bundle.getInt(sourceKey, -1));
            }
        }
    }
}
