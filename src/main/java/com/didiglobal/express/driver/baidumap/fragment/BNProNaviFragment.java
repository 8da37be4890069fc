/*
 * Hosts the Baidu navigation SDK's full-screen professional guidance view inside a fragment and
 * lays an order recommendation card over it. onCreateView builds the guidance view into
 * cardContainer. It then attaches SDK listeners that upload the ETA, re-request paths after yawing
 * or route changes, and close the host activity when guidance ends. The push listeners and the
 * new-order callback all feed handleOrderInfos, which refreshes dispatch data, re-arms a one-shot
 * refresh timeout and may show an OrderCardView that removes itself after a countdown. Timer
 * lengths come from an Apollo experiment read in onCreate, and onDestroy unregisters the
 * listeners, removes the card and clears the timers.
 */
package com.didiglobal.express.driver.baidumap.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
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
import com.didiglobal.express.driver.baidumap.activity.BaiduProNaviActivity;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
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
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.push.PushListener;
import com.didiglobal.express.driver.service.push.PushService;
import com.didiglobal.express.driver.ui.view.OrderCardView;
import com.didiglobal.express.driver.utils.BaiduCustomViewManager;
import com.didiglobal.express.driver.utils.BaiduNaviUtils;
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil;
import com.didiglobal.express.driver.utils.TimerUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度专业版导航页面
 */
public class BNProNaviFragment extends BNBaseFragment {

    public static final String TAG = "BNProNaviFragment";

    /**
     * Inflated in onCreateView; initRouteGuide looks up cardContainer inside it, so it must be set
     * before that call.
     */
    public View rootView = null;

    /** 白天黑夜模式 */
    public IBNaviListener.DayNightMode dayNightMode = IBNaviListener.DayNightMode.DAY;

    /** 卡片容器 */
    public FrameLayout cardContainer = null;
    /** 导航 View */
    public View naviView = null;

    /**
     * Installs one BaiduNaviListener on the route guide manager. Its path and ETA work only
     * reaches RouteResultToNaviActivity hosts, and several callbacks return early once
     * getActivity() is null, so events that arrive after detachment do nothing.
     */
    private void setupNaviListeners() {
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new BaiduNaviListener() {

            @Override
            public void onArriveDestination() {
                super.onArriveDestination();
                LogService.getInstance().infoWithTag(TAG, "========>onArriveDestination");
                // Only marks the factory busy. Because initRouteGuide turns off auto quit on
                // arrival, guidance keeps running until onNaviGuideEnd.
                BaiduNaviFactory.getInstance().setBusy(true);
            }

            @Override
            public void onRemainInfoUpdate(int remainDistance, int remainEta) {
                super.onRemainInfoUpdate(remainDistance, remainEta);
                LogService.getInstance().infoWithTag(TAG, "onRemainInfoUpdate "
                        + "剩余距离：" + remainDistance + " 剩余时间：" + remainEta);
                // Throttled updates are logged but are neither uploaded nor used to re-request
                // paths.
                if (BaiduNaviFactory.getInstance().isThrottled()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // With the retry toggle on, an update that arrives before the host reports a
                // successful upload re-requests the paths for route 0 instead of sending the ETA.
                // isUploadSuccess is true for any other host, so those hosts go straight to
                // notifyRemainInfo, which ignores them.
                if (isRetryUploadPathEnabled()) {
                    if (isUploadSuccess()) {
                        LogService.getInstance().infoWithTag(TAG, "====>>>>[map]uploadETA");
                        // The empty target and index -1 are passed through unchanged to uploadEta.
                        notifyRemainInfo(remainDistance, remainEta, "", -1);
                    } else {
                        LogService.getInstance().infoWithTag(TAG, "====>>>>[map]yawReCalculateSuccess");
                        TraceHelper.trackNaviRetryUpload();
                        switchRoute(0, false);
                    }
                } else {
                    notifyRemainInfo(remainDistance, remainEta, "", -1);
                }
            }

            @Override
            public void onOverSpeed(int speed, int limitSpeed) {

            }

            @Override
            public void onYawingSuccess() {
                super.onYawingSuccess();
                LogService.getInstance().infoWithTag(TAG, "[map]onYawingSuccess");
                // This callback and onMainRouteChange split the work by the same toggle. With it
                // on, route changes are handled there using the SDK's selected route; with it off,
                // a finished yaw re-requests route 0 here.
                if (isMainRouteChangeEnabled()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                switchRoute(0, false);
            }

            @Override
            public void onMainRouteChange(int routeId) {
                LogService.getInstance().infoWithTag(TAG, "========>onMainRouteChange");
                if (!isMainRouteChangeEnabled()) {
                    return;
                }
                if (getActivity() != null) {
                    int selectRouteId = BaiduNaviManagerFactory.getRoutePlanManager().getSelectRouteId();
                    // A negative selected route id is skipped, so no path request is made until
                    // the SDK reports a valid selection.
                    if (selectRouteId < 0) {
                        return;
                    }

                    switchRoute(selectRouteId, false);
                }
            }

            @Override
            public void onStartYawing(String msg) {
                LogService.getInstance().infoWithTag(TAG, "[map]onStartYawing");
                // Yaw tracking needs an order id. Hosts other than the two navigation activities
                // yield an empty id and are skipped.
                String orderId = readNaviOrderId();
                if (getActivity() == null || TextUtils.isEmpty(orderId)) {
                    return;
                }
                // 获取定位点
                Location currLoc = LocationService.getInstance().getLocation();
                double lat = 0.0;
                double lng = 0.0;
                if (currLoc != null) {
                    lat = currLoc.latitude;
                    lng = currLoc.longtitude;
                }
                // Longitude comes first: lng 116.3 and lat 39.9 give "116.3,39.9". With no
                // location the string is "0.0,0.0".
                String loc = lng + "," + lat;
                trackReCalculateRoute(orderId, loc);
            }

            @Override
            public void onNaviGuideEnd() {
                LogService.getInstance().infoWithTag(TAG, "========>onNaviGuideEnd");
                // Ends professional guidance by switching the SDK to light navigation and
                // disabling quick navi before the host is torn down.
                BaiduNaviManagerFactory.getLightNaviManager().startLightNavi();
                QuickToNaviManager.INSTANCE.setNaviEnabled(false);
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // detachMap runs here, before the route guide manager is destroyed and the
                    // activity is finished. The returned id is empty for other hosts, which skips
                    // the blame event.
                    String orderId = closeNaviAndGetOrderId();
                    if (!TextUtils.isEmpty(orderId)) {
                        ExpressContext.trackBlameEvent(2, "onExitNavi", orderId, null);
                    }
                    NotifyCenterManager.notify("baidu_pro_navi_exit_event", null);
                    BaiduCustomViewManager.getInstance().reset();
                    if (BaiduNaviManagerFactory.getRouteGuideManager() != null) {
                        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true);
                    }
                    getActivity().finish();
                }
            }
        });

        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new BaiduNaviViewListener());
    }

    /**
     * 根据阿波罗实验配置刷新和关闭时间
     */
    public int refreshSeconds = 30;
    public int closeSeconds = 15;

    /**
     * Overrides the two defaults from the experiment params when the toggle allows it; otherwise
     * the defaults stay. For example, refreshSeconds 30 makes the refresh timeout 30000 ms and
     * closeSeconds 15 gives a 15-second card countdown. It runs in onCreate, before any timer
     * reads these fields.
     */
    private void loadNaviExperimentConfig() {
        String configKey = "freight_driver_quick_switch_navi_limit_count";
        IToggle iToggle = Apollo.getToggle(configKey);
        if (iToggle != null && iToggle.allow()) {
            IExperiment iExperiment = iToggle.getExperiment();
            if (iExperiment != null) {
                refreshSeconds = iExperiment.getParam("refreshSeconds", refreshSeconds);
                closeSeconds = iExperiment.getParam("closeSeconds", closeSeconds);
            }
        }
    }

    private void initRouteGuide() {
        // Auto quit is off, so arriving does not end guidance by itself; exit goes through
        // onNaviGuideEnd.
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setIsAutoQuitWhenArrived(false);
        cardContainer = rootView.findViewById(R.id.content_container);
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_map", false);
        bundle.putBoolean("is_support_full_screen", true);

        // The bottom view comes from BaiduCustomViewManager for the current activity and is
        // reported to the SDK with a fixed height of 210.
        BNGuideConfig bnGuideConfig = new BNGuideConfig.Builder()
                .addAboveBottomView(new IBNRouteGuideManager.NaviAddViewCallback() {
                    @Override
                    public View getAddedView() {
                        return BaiduCustomViewManager.getInstance().getBottomView(getActivity());
                    }

                    @Override
                    public int getViewHeight() {
                        return 210;
                    }
                })
                .params(bundle)
                .build();
        try {
            View view = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(getActivity(), bnGuideConfig);
            naviView = view;
            if (naviView != null) {
                // The SDK may return a view that already has a parent. Android throws
                // IllegalStateException when adding such a view, so it is detached first.
                if (naviView.getParent() != null) {
                    ((ViewGroup) naviView.getParent()).removeView(naviView);
                }
                cardContainer.addView(naviView);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "error:" + Log.getStackTraceString(e));
        }
    }


    /**
     * True only when the Apollo toggle exists and allows; a missing toggle counts as off.
     */
    private boolean isRetryUploadPathEnabled() {
        IToggle iToggle = Apollo.getToggle("navi_retry_upload_path");
        if (iToggle != null && iToggle.allow()) {
            return true;
        }
        return false;
    }

    /**
     * 百度 Navi SDK主路线发生变化时，直接刷新导航
     */
    private boolean isMainRouteChangeEnabled() {
        // Same rule as the retry toggle: missing or disallowed means off, which leaves route
        // handling to onYawingSuccess.
        IToggle iToggle = Apollo.getToggle("navi_main_route_change");
        if (iToggle != null && iToggle.allow()) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This and the lifecycle callbacks below are forwarded to the route guide manager, so the
        // guidance view follows the fragment's state.
        BaiduNaviManagerFactory.getRouteGuideManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push and notify listeners are registered only when quick switch is off, but onDestroy
        // unregisters them regardless.
        if (!QuickToNaviManager.INSTANCE.isQuickSwitchOn()) {
            registerPushListeners();
        }
        // Read before any view or timer uses refreshSeconds or closeSeconds.
        loadNaviExperimentConfig();
        BaiduNaviUtils.INSTANCE.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRouteGuide needs rootView, and setupNaviListeners runs after the route guide manager
        // has created the guidance view there, so this order is fixed.
        rootView = inflater.inflate(R.layout.fragment_pro_light_navi, container, false);
        initRouteGuide();
        setupNaviListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaiduNaviUtils.INSTANCE.setEnabled(false);
        // The guidance view is detached from the shared container before the references are
        // dropped. cardContainer then becomes null, so removeOrderCard below cannot touch the view
        // tree and only cancels the countdown.
        if (naviView != null && cardContainer != null) {
            cardContainer.removeView(naviView);
            naviView = null;
            cardContainer = null;
        }
        unregisterListeners();
        removeOrderCard();
        // Clears whichever timer is still set; removeOrderCard has already cancelled and nulled
        // the countdown.
        TimerUtil.clearTimerArray(refreshTimerId, countdownTimerId);
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(null);
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
        // The keyword observer is removed on every pause, while onResume adds it back only when
        // quick switch is off.
        KeywordEntrance.INSTANCE.removeObserver(ActionType.BACK_HOME.getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        BaiduNaviManagerFactory.getRouteGuideManager().onResume();
        // With quick switch off, each resume fetches dispatch data with lobby tracking and re-arms
        // the refresh timeout.
        if (!QuickToNaviManager.INSTANCE.isQuickSwitchOn()) {
            fetchDispatchOrder(true);
            startRefreshTimer();
            KeywordEntrance.INSTANCE.addObserver(ActionType.BACK_HOME.getValue(), BaiduCustomViewManager.getInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BaiduNaviManagerFactory.getRouteGuideManager().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        BaiduNaviManagerFactory.getRouteGuideManager().onStop();
    }

    @Override
    public void refreshUi() {

    }

    /**
     * Returns "" for any other host. For the two navigation activities it also detaches their map,
     * so it belongs only on the path where navigation ends.
     */
    private String closeNaviAndGetOrderId() {
        String orderId = "";
        if (getActivity() instanceof RouteResultToNaviActivity) {
            RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
            orderId = activity.getOrderId();
            activity.detachMap();
        } else if (getActivity() instanceof BaiduProNaviActivity) {
            BaiduProNaviActivity activity = (BaiduProNaviActivity) getActivity();
            orderId = activity.getOrderId();
            activity.detachMap();
        }
        return orderId;
    }

    /**
     * Same lookup as closeNaviAndGetOrderId, without detaching the map.
     */
    private String readNaviOrderId() {
        String orderId = "";
        if (getActivity() instanceof RouteResultToNaviActivity) {
            RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
            orderId = activity.getOrderId();
        } else if (getActivity() instanceof BaiduProNaviActivity) {
            BaiduProNaviActivity activity = (BaiduProNaviActivity) getActivity();
            orderId = activity.getOrderId();
        }
        return orderId;
    }

    /**
     * Only RouteResultToNaviActivity can report a pending upload; every other host counts as
     * uploaded.
     */
    private boolean isUploadSuccess() {
        if (getActivity() instanceof RouteResultToNaviActivity) {
            RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
            if (activity.isUploadSuccess) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing unless the host is RouteResultToNaviActivity, which receives the remaining
     * distance and ETA.
     */
    private void notifyRemainInfo(int rd, int eta, String target, int index) {
        if (getActivity() instanceof RouteResultToNaviActivity) {
            RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
            activity.uploadEta(rd, eta, target, index);
        }
    }

    /**
     * routeId is 0 after a yaw or an upload retry, and the SDK's selected id after a main route
     * change. Other hosts ignore the call.
     */
    private void switchRoute(int routeId, boolean isUpdateCurrentLoc) {
        if (getActivity() instanceof RouteResultToNaviActivity) {
            RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
            activity.obtainPaths(routeId, isUpdateCurrentLoc);
        }
    }

    /**
     * Returns null for a null map, a missing key or a non-String value, so callers only need a
     * null check.
     */
    private String getStringValue(Map<String, Object> dict, String key) {
        if (dict == null || !dict.containsKey(key)) {
            return null;
        }
        Object value = dict.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * Walks one level down. With {"eta": {"text": "5 min"}} and the keys eta and text it returns
     * "5 min"; a parent that is not a Map gives null.
     */
    private String getNestedStringValue(Map<String, Object> dict, String parentKey, String childKey) {
        if (dict == null || !dict.containsKey(parentKey)) {
            return null;
        }
        Object parent = dict.get(parentKey);
        if (!(parent instanceof Map)) {
            return null;
        }
        return getStringValue((Map<String, Object>) parent, childKey);
    }

    /**
     * Adds one more level, as in addressInfo → start → posName. Any missing or wrongly typed level
     * yields null rather than an exception.
     */
    private String getDeepStringValue(Map<String, Object> dict, String level1Key, String level2Key, String level3Key) {
        if (dict == null || !dict.containsKey(level1Key)) {
            return null;
        }
        Object level1 = dict.get(level1Key);
        if (!(level1 instanceof Map)) {
            return null;
        }
        return getNestedStringValue((Map<String, Object>) level1, level2Key, level3Key);
    }

    /**
     * 原生卡片视图
     */
    public OrderCardView orderCardView = null;
    // 定时器引用
    public String countdownTimerId = null;
    /**
     * These are ids returned by TimerUtil. Null means no timer of that kind is active, which the
     * start and cancel methods rely on.
     */
    public String refreshTimerId = null;

    // region 订单推送监听器
    public static final String NEW_ORDER_EVENT = "kNotifiactionNewOrder";
    // 订单超时提醒事件
    public static final String ORDER_TIMEOUT_REMIND_EVENT = "notify_order_timeout_remind_event";
    // 新订单通知监听器
    public NotifyCallback newOrderCallback;
    // 订单超时提醒监听器
    public NotifyCallback orderTimeoutCallback;
    /**
     * Parses the raw body string of push 1043 with Gson and handles it without forcing the card.
     * Parse or handling errors are caught and only logged.
     */
    public PushListener<MRecv.RecvMessage<String>> messageListener = (type, body) -> {
        try {
            Gson gson = new Gson();
            OrderInfos orderInfos = gson.fromJson(body.body, OrderInfos.class);
            handleOrderInfos(orderInfos, false);
        } catch (Throwable throwable) {
            LogService.getInstance().infoWithTag(TAG, "报错了: " + Log.getStackTraceString(throwable));
        }
    };
    public PushListener<OrderInfosMsg> forcePushListener = (type, orderInfos) -> {
        // Messages are dropped when isRouteCodeAllowed returns true for the push type; otherwise
        // the offer always shows a card.
        if (RestDRNManager.getInstance().isRouteCodeAllowed(type)) {
            return;
        }
        handleOrderInfos(orderInfos, true);
    };
    public PushListener<OrderInfos> infosPushListener = (type, orderInfos) -> {
        if (RestDRNManager.getInstance().isRouteCodeAllowed(type)) {
            return;
        }
        handleOrderInfos(orderInfos, true);
    };

    /**
     * Every non-null message refreshes dispatch data and re-arms the refresh timeout before the
     * card decision is made.
     */
    private void handleOrderInfos(OrderInfos orderInfosMsg, boolean needShowCard) {
        LogService.getInstance().infoWithTag(TAG, "收到订单推荐信息: " + orderInfosMsg);
        if (orderInfosMsg == null) {
            return;
        }
        // 拉取订单
        fetchDispatchOrder(false);
        // 开启刷新定时器
        startRefreshTimer();

        // Forced messages show the card and send the dispatch notification. Other messages show it
        // only when busyDriverRecommend has a non-empty headerText, and then without that
        // notification.
        if (needShowCard) {
            showOrderCard(orderInfosMsg, true);
            return;
        }

        // 检查是否需要显示卡片
        if (orderInfosMsg.busyDriverRecommend != null && !TextUtils.isEmpty(orderInfosMsg.busyDriverRecommend.headerText)) {
            showOrderCard(orderInfosMsg, false);
        }
    }

    // endregion

    /**
     * 绑定卡片视图
     */
    private void bindOrderCard(OrderCardView cardView, OrderInfos orderInfosMsg) {
        // Without a non-empty cardView map nothing is bound, including the close and price
        // listeners; the caller still adds the card.
        if (orderInfosMsg == null || orderInfosMsg.cardView == null || orderInfosMsg.cardView.isEmpty()) {
            return;
        }

        Map<String, Object> cardMap = orderInfosMsg.cardView;
        OrderInfos.BusyDriverRecommend busyDriverRecommend = orderInfosMsg.busyDriverRecommend;

        if (busyDriverRecommend != null) {
            String headerText = busyDriverRecommend.headerText;
            OrderInfos.FeatureTag featureTag = busyDriverRecommend.featureTag;
            //设置卡片标题
            cardView.setTitle(headerText);
            //设置订单标签
            if (featureTag != null) {
                cardView.setFeatureTag(featureTag.text);
            }
        }

        // 设置起点地址
        String start = getDeepStringValue(cardMap, "addressInfo", "start", "posName");
        if (start != null && !start.isEmpty()) {
            cardView.setStartAddress(start);
        }

        // 设置接驾信息
        String pickText = getNestedStringValue(cardMap, "eta", "text");
        if (pickText != null && !pickText.isEmpty()) {
            cardView.setPickupDistance(pickText);
        }

        // 设置终点地址
        String end = getDeepStringValue(cardMap, "addressInfo", "end", "posName");
        if (end != null && !end.isEmpty()) {
            cardView.setEndAddress(end);
        }

        // 设置订单价格
        String totalFee = getNestedStringValue(cardMap, "totalFee", "text");
        // The unit text is added only together with a price, so a card without totalFee shows
        // neither.
        if (totalFee != null && !totalFee.isEmpty()) {
            cardView.setOrderPrice(totalFee);
            cardView.setOrderUnit("元 >");
        }

        // 关闭按钮点击
        cardView.setOnCountdownClickListener(v -> {
            // Closing by hand removes the card and stops its countdown, then tracks true; the
            // price click below tracks false after accepting.
            LogService.getInstance().infoWithTag(TAG, "点击关闭按钮");
            removeOrderCard();
            //卡片点击埋点
            TraceHelper.trackGoHomeCardClick(true);
        });

        // 价格区域点击 - 处理接单逻辑
        cardView.setOnPriceClickListener(v -> {
            LogService.getInstance().infoWithTag(TAG, "点击价格区域");
            acceptOrder(orderInfosMsg);
            //卡片点击埋点
            TraceHelper.trackGoHomeCardClick(false);
        });
    }

    /**
     * 重新算路埋点
     */
    private void trackReCalculateRoute(String orderId, String location) {
        // The same params map is sent both to Omega and to the blame event.
        Map<String, Object> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("location", location);
        Omega.trackEvent("tech_dri_navi_re_calcurate", params);
        ExpressContext.trackBlameEvent(2, "onReCalculateRouteForYaw", orderId, params);
    }

    /**
     * 拉取派单信息
     */
    private void fetchDispatchOrder(boolean trackNaviLoad) {
        // did comes from PrivacyService. With no location, lat and lng keep the request's default
        // values.
        DispatchOrderRemoteRequest request = new DispatchOrderRemoteRequest();
        request.did = PrivacyService.getInstance().getLongUid();
        Location location = LocationService.getInstance().getLocation();
        if (location != null) {
            request.lat = location.latitude;
            request.lng = location.longtitude;
        }
        request.limitFlag = 0;
        DriverBasicInfoResponse response = DriverManager.getInstance().getDriverBasicInfo();
        if (response != null) {
            request.openCId = response.openCId;
        }
        request.newCarpoolFlag = true;
        request.scene = 1;

        // Both outcomes only log or update shared views and nothing is retried. The next fetch
        // comes from the timer, a resume or an order message.
        API.dispatchOrder(request, new EDHttpListener<OrderSimpleInfos>() {
            @Override
            public void onFailure(ErrorBean errorBean) {
                LogService.getInstance().errorWithTag(TAG, "获取司机菜单失败: " + errorBean.code + ", " + errorBean.msg);
            }

            @Override
            public void onSuccess(OrderSimpleInfos simpleInfos) {
                if (simpleInfos == null) {
                    return;
                }
                // An empty string is used when the response has no orderInfo, so the custom view
                // manager's previous info is always replaced.
                String orderInfoJson = "";
                if (simpleInfos.orderInfo != null) {
                    orderInfoJson = new Gson().toJson(simpleInfos.orderInfo);
                }
                BaiduCustomViewManager.getInstance().setOrderInfoJson(orderInfoJson);

                // Only callers passing true, resume and the timeout-remind callback, log the lobby
                // exposure. The refresh timer and order messages pass false.
                if (trackNaviLoad) {
                    TraceHelper.trackDriverOrderLobbySw(orderInfoJson);
                }

                if (simpleInfos.orderPickingWidget != null) {
                    LogService.getInstance().infoWithTag(TAG, "获取司机菜单成功: " + simpleInfos.orderPickingWidget);
                    showPickingWidgetView(simpleInfos.orderPickingWidget);
                }
            }
        });
    }

    /**
     * 展示菜单 View
     */
    private void showPickingWidgetView(OrderSimpleInfos.OrderPickingWidget orderPickingWidget) {
        if (orderPickingWidget == null) {
            return;
        }

        LogService.getInstance().infoWithTag(TAG, "更新按钮样式: " +
                "topText=" + orderPickingWidget.topText + ", " +
                "bottomText=" + orderPickingWidget.bottomText + ", " +
                "style=" + orderPickingWidget.style);
        // Posted through UIThreadUtil, so the button update runs on the UI thread whatever thread
        // delivers the response.
        UIThreadUtil.runOnUiThread(() -> BaiduCustomViewManager.getInstance().updateButtonStyle(
                orderPickingWidget.topText,
                orderPickingWidget.bottomText,
                orderPickingWidget.style,
                orderPickingWidget.jumpTab
        ));
    }

    // region 接单和静默刷新
    private void showOrderCard(OrderInfos orderInfosMsg, boolean isPushMsg) {
        try {
            // Needs a live activity and the container set up by initRouteGuide. After onDestroy
            // the container is null, so offers are ignored.
            if (getActivity() == null || cardContainer == null) return;
            // At most one card is shown: the previous card and its countdown are removed first.
            removeOrderCard();

            orderCardView = new OrderCardView(getActivity());
            bindOrderCard(orderCardView, orderInfosMsg);

            // 添加到容器
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Anchored to the bottom of the container, over the guidance view, with pixel margins
            // of 10 on each side and 24 below.
            params.gravity = Gravity.BOTTOM;
            params.setMargins(10, 0, 10, 24);
            cardContainer.addView(orderCardView, params);
            if (isPushMsg) {
                notifyOrderDispatched(orderInfosMsg);
            }
            // The countdown starts after the card is attached, because startCountdown does nothing
            // without orderCardView.
            startCountdown();
        } catch (Exception e) {
            LogService.getInstance().error(Log.getStackTraceString(e));
        }
    }

    /**
     * 通知派单
     */
    private static void notifyOrderDispatched(OrderInfos orderInfosMsg) {
        // Uses the first child order; when its orderId is empty, the id is taken from the
        // driverOrderDetail map. Any failure, including a missing map, is caught and logged, so
        // the card stays shown.
        try {
            List<OrderMsg> orderDetailInfoList = orderInfosMsg.childOrderDetailInfoList;
            if (orderDetailInfoList == null || orderDetailInfoList.isEmpty()) {
                return;
            }
            OrderDetail detail = orderDetailInfoList.get(0);
            if (detail == null) {
                return;
            }
            String oid = detail.orderId;
            if (TextUtils.isEmpty(oid)) {
                oid = (String) detail.driverOrderDetail.get("orderId");
            }

            NotifyCenterManagerUtil.notifyProNaviShowOrderCard(oid);
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 处理接单逻辑
     */
    private void acceptOrder(OrderInfos orderInfosMsg) {
        // The accept-page notification goes out before the card is removed. Removal also stops the
        // countdown, so it cannot fire afterwards.
        LogService.getInstance().infoWithTag(TAG, "处理接单: " + orderInfosMsg.serviceOrderId);
        notifyAcceptOrderPage(orderInfosMsg);
        removeOrderCard();
    }

    /**
     * 通知接单
     */
    private static void notifyAcceptOrderPage(OrderInfos orderInfosMsg) {
        // Builds {"orderId": oid} from the first child order, using the same fallback as
        // notifyOrderDispatched.
        try {
            List<OrderMsg> orderDetailInfoList = orderInfosMsg.childOrderDetailInfoList;
            if (orderDetailInfoList == null || orderDetailInfoList.isEmpty()) {
                return;
            }
            OrderDetail detail = orderDetailInfoList.get(0);
            if (detail == null) {
                return;
            }
            String oid = detail.orderId;
            if (TextUtils.isEmpty(oid)) {
                oid = (String) detail.driverOrderDetail.get("orderId");
            }
            OrderIdData data = new OrderIdData();
            data.orderId = oid;
            // When RestDRNManager can cache, the notification goes through
            // NotifyCenterManagerUtil.notifyWithJson; otherwise the JSON is passed straight to
            // NotifyCenter.n.
            if (RestDRNManager.getInstance().canCache()) {
                NotifyCenterManagerUtil.notifyWithJson("notify_pro_navi_open_accept_order_page", new Gson().toJson(data));
            } else {
                NotifyCenter.n("notify_pro_navi_open_accept_order_page", new Gson().toJson(data));
            }
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    private void removeOrderCard() {
        // The countdown is cancelled first whether or not a card exists. A second call finds both
        // the id and the view null and does nothing.
        cancelCountdown();
        if (orderCardView != null && cardContainer != null) {
            cardContainer.removeView(orderCardView);
            orderCardView = null;
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountdown() {
        // Replaces any running countdown. With closeSeconds 15, the tick callback writes each
        // seconds value onto the card, and the finish callback removes the card.
        if (orderCardView == null) return;
        cancelCountdown();

        countdownTimerId = TimerUtil.createCountdown(closeSeconds, seconds -> {
            if (orderCardView != null) orderCardView.setCountdown(seconds);
        }, this::removeOrderCard);
    }

    private void cancelCountdown() {
        // The countdown id is cleared with clearInterval, unlike the refresh timer, which uses
        // clearTimeout.
        if (countdownTimerId != null) {
            TimerUtil.clearInterval(countdownTimerId);
            countdownTimerId = null;
        }
    }

    /**
     * 启动刷新定时器
     */
    private void startRefreshTimer() {
        // This is a one-shot timeout, not an interval, and each call replaces the pending fetch.
        // With refreshSeconds 30, a fetch happens 30000 ms after the latest resume or order
        // message, then nothing more until the timer is re-armed.
        if (refreshTimerId != null) {
            TimerUtil.clearTimeout(refreshTimerId);
            refreshTimerId = null;
        }

        refreshTimerId = TimerUtil.setTimeout(() -> fetchDispatchOrder(false), refreshSeconds * 1000L);
    }

    private void registerPushListeners() {
        // Three listeners are registered under numeric push types. These types must match the ones
        // in unregisterListeners.
        PushService.getInstance().register(1043, messageListener);
        PushService.getInstance().register(1045, infosPushListener);
        PushService.getInstance().register(1026, forcePushListener);
        registerNotifyCallbacks();
    }

    /**
     * 注册通知监听
     */
    private void registerNotifyCallbacks() {
        // Each callback is created and passed to NotifyCenter.c only when its field is null, so
        // calling this twice adds no duplicate.
        if (newOrderCallback == null) {
            newOrderCallback = new NotifyCallback(DriverApplication.getInstance()) {
                @Override
                public void b(Object o) {
                    LogService.getInstance().infoWithTag(TAG, "kNotifiactionNewOrder received");
                    try {
                        String json;
                        // A String payload is parsed as is; anything else is first serialised to
                        // JSON with Gson. The result is parsed as OrderInfos and handled as a
                        // forced card.
                        if (o instanceof String) {
                            json = (String) o;
                        } else {
                            json = new Gson().toJson(o);
                        }
                        Gson gson = new Gson();
                        OrderInfos orderInfosMsg = gson.fromJson(json, OrderInfos.class);
                        handleOrderInfos(orderInfosMsg, true);
                    } catch (Exception e) {
                        LogService.getInstance().errorWithTag(TAG, "kNotifiactionNewOrder error: " + Log.getStackTraceString(e));
                    }
                }
            };

            NotifyCenter.c(NEW_ORDER_EVENT, newOrderCallback);
        }

        if (orderTimeoutCallback == null) {
            orderTimeoutCallback = new NotifyCallback(DriverApplication.getInstance()) {
                @Override
                public void b(Object o) {
                    // A timeout reminder only refetches dispatch data with lobby tracking and
                    // shows no card.
                    fetchDispatchOrder(true);
                }
            };

            NotifyCenter.c(ORDER_TIMEOUT_REMIND_EVENT, orderTimeoutCallback);
        }
    }

    /**
     * The fields are nulled after NotifyCenter.m, so a later registerNotifyCallbacks builds new
     * callbacks.
     */
    private void unregisterListeners() {
        PushService.getInstance().unregister(1043, messageListener);
        PushService.getInstance().unregister(1045, infosPushListener);
        PushService.getInstance().unregister(1026, forcePushListener);

        NotifyCenter.m(NEW_ORDER_EVENT, newOrderCallback);
        newOrderCallback = null;

        NotifyCenter.m(ORDER_TIMEOUT_REMIND_EVENT, orderTimeoutCallback);
        orderTimeoutCallback = null;
    }

    // endregion
}
