/*
 * Hosts the route-choice and professional-navigation screens over the Baidu navigation SDK's
 * shared map. onCreate attaches that map to the frame container and reads the running order. It
 * then either shows the route-result fragment or goes straight to professional navigation.
 * startProNaviFromRoute stops light navigation and calls obtainPaths, which reads the chosen
 * route's length, time and points, sends them through uploadEta and, when navigation starts,
 * reports every candidate route via trackRouteInfo. Back presses, lifecycle, configuration and
 * permission callbacks are forwarded to the SDK, and onDestroy detaches the map and posts exit
 * notifications.
 */
package com.didiglobal.express.driver.baidumap.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.blankj.utilcode.util.ThreadUtils;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.R;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.utils.ListUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.baidumap.fragment.BNProNaviFragment;
import com.didiglobal.express.driver.baidumap.fragment.BNRouteResultFragment;
import com.didiglobal.express.driver.baidumap.fragment.FragmentNavigator;
import com.didiglobal.express.driver.baidumap.util.BackToHome;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.db.entity.Message;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.CancelFeeChangeEvent;
import com.didiglobal.express.driver.event.NotifyStartLightNaviEvent;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.RouteInfoApiRequest;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.didiglobal.express.driver.ui.info.DropDownInfoView;
import com.didiglobal.express.driver.ui.info.InfoUI;
import com.didiglobal.express.driver.utils.MapPointZipperUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选了路线的专业导航
 */
public class RouteResultToNaviActivity extends FragmentActivity {

    public static final String TAG = "RouteResultToNaviActivity";
    /**
     * Intent extra read as a boolean in onCreate and passed to the route-result fragment as its
     * auto-check flag.
     */
    public static final String ARG_CHECK_ROUTE = "ARG_CHECK_ROUTE";
    /**
     * Intent extra holding the bottom button text for the route-result fragment; it may be absent,
     * giving null.
     */
    public static final String ARG_BOTTOM_BTN_TEXT = "ARG_BOTTOM_BTN_TEXT";
    /**
     * Route modes compared against getHighWayFlag; the shown checks only test for the highway
     * value.
     */
    public static final int ROUTE_MODE_NORMAL = 0;
    public static final int ROUTE_MODE_HIGHWAY = 1;

    /**
     * Set by initMap and used by detachMap, so it stays null when onCreate finishes early on a
     * system re-creation.
     */
    public FrameLayout containerLayout = null; //地图容器
    public MapView mapView = null;
    /**
     * Taken from mapView in initMap and left null if initMap throws before this point.
     */
    public BaiduMap baiduMap;
    /**
     * Created in onCreate and set back to null in onDestroy; every caller checks it for null
     * first.
     */
    public FragmentNavigator fragmentNavigator = null;
    /**
     * Snapshot of the running order taken once in onCreate; while null, the order helpers return
     * "", -1 or false.
     */
    public OrderDetail orderDetail = null;


    /**
     * Filled from the "carType" extra, with 1 as the default when the extra is missing.
     */
    public int carType;

    /**
     * Stays null when the "extra_params" extra is absent or cannot be cast to a Map.
     */
    public Map<String, Object> extraParams = null;

    /**
     * Only the exact value "BNProNaviFragment" skips the route-result page.
     */
    public static final String ARG_INITIAL_FRAGMENT = "ARG_INITIAL_FRAGMENT";
    /**
     * The default of -1 tells startProNaviFromRoute to keep the SDK's own route choice.
     */
    public static final String ARG_SELECTED_ROUTE_INDEX = "ARG_SELECTED_ROUTE_INDEX";
    /**
     * Set to true when an upload is sent. It is reset to false when the upload fails with a
     * non-empty path, when there is no route plan, or when the route has no points. It may be
     * written from the background thread used by obtainPathsAsync.
     */
    public boolean isUploadSuccess;

    /**
     * 选择某一路线导航
     * @param selectedRouteIndex 所选路线索引
     */
    public void startProNaviFromRoute(int selectedRouteIndex){
        // The order matters: the route is selected first, then the light-navigation listeners are
        // cleared and light navigation stops, and only then is the SDK's index read back. For
        // example, index 2 makes route 2 the one uploaded, while -1 keeps whichever route the SDK
        // had chosen.
        try {
            //如果给定了路线索引，就使用选中的路线。否则就使用程序化算法选出来的路线
            if (selectedRouteIndex >= 0) {
                BaiduNaviManagerFactory.getLightNaviManager().selectRoute(selectedRouteIndex);
            }

            //先清掉轻导航的设置
            BaiduNaviManagerFactory.getLightNaviManager().setLightNaviListener(null);

            BaiduNaviManagerFactory.getLightNaviManager().setRouteClickedListener(null);

            // Passes true here, while stopLightNavi() below passes false.
            BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(true);

            int selectedIndex = BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex();
            // With -1 no route is selected, so nothing is uploaded or tracked, but the screen
            // still switches to navigation.
            if (selectedIndex != -1) {
                obtainPaths(selectedIndex, true);
            }

            // obtainPaths may have queued its work on a background thread, so the upload can
            // finish after this fragment is shown.
            switchFragment("BNProNaviFragment");
            if(!TextUtils.isEmpty(getOrderId())){
                ExpressContext.trackBlameEvent(2, "onStartNavi", getOrderId(), null);
            }

        } catch (Throwable ex) {
            // Any Throwable, including one thrown by the SDK, is logged with its stack trace.
            // Navigation is still entered.
            LogService.getInstance().errorWithTag(TAG, "startProfessionalNaviFromRoute error:" + Log.getStackTraceString(ex));
            //即使出现异常，也进入导航界面
            switchFragment("BNProNaviFragment");
        }
    }

    /**
     * Sends distance, duration and the JSON path for the running order with orderStage -1 and
     * navType 1. It does nothing when there is no order id. The type argument becomes operateType;
     * the shown caller passes 1.
     */
    public void uploadEta(int distance, int time, String path, int type) {
        if (!TextUtils.isEmpty(getOrderId())) {
            // Set before the result is known; success leaves it true.
            isUploadSuccess = true;
            Location location = LocationService.getInstance().getLocation();
            String orderId = getOrderId();
            RouteInfoApiRequest routeInfoApiRequest = new RouteInfoApiRequest();
            routeInfoApiRequest.did = PrivacyService.getInstance().getLongUid();
            routeInfoApiRequest.oid = orderId;
            routeInfoApiRequest.distance = distance;
            routeInfoApiRequest.duration = time;
            routeInfoApiRequest.operateType = type;
            routeInfoApiRequest.orderStage = -1;
            routeInfoApiRequest.path = path;

            if(location != null){
                // Sent as "latitude,longitude", for example 39.9 and 116.3 become "39.9,116.3". It
                // is omitted when there is no location fix.
                routeInfoApiRequest.driverLocation = location.latitude + "," + location.longtitude;
            }

            routeInfoApiRequest.navType = 1; // 上报上专业导航标识

            API.fetchRouteInfo(routeInfoApiRequest, new EDHttpListener() {

                @Override
                public void onFailure(ErrorBean errorBean) {
                    // A failure with an empty path leaves the flag true.
                    if(path!=null && !TextUtils.isEmpty(path)){
                        isUploadSuccess = false;
                    }
                }

                @Override
                public void onSuccess(Object data) {

                }
            });
        }
    }

    /**
     * If Apollo.n returns an IToggle whose a() is true, every point is sent. Otherwise the points
     * first go through MapPointZipperUtil.limitRoutePoints with a limit argument of 800, and then
     * to uploadEta with operate type 1.
     */
    public final void uploadPathsWithLimit(int distance, int duration, List<DDLatLng> point){
        IToggle iToggle = Apollo.n("freight_release_paths_size_limit");
        if (iToggle != null && iToggle.a()) {
            uploadEta(distance, duration, ListUtil.toLatLngJson(point), 1);
        } else {
            LogService.getInstance().info("release-paths-size-limit apollo 未配置放量,启用降级");
            List<DDLatLng> points = MapPointZipperUtil.limitRoutePoints(point, 800);
            LogService.getInstance().infoWithTag(TAG, "[map]uploadETA");
            uploadEta(distance, duration, ListUtil.toLatLngJson(points), 1);
        }
    }

    /**
     * Loaded only after onCreate has chosen the first fragment. Until then trackRouteInfo sees
     * null and reports nothing.
     */
    public IToggle orderBehaviorToggle;

    /**
     * Reports every candidate route plus the chosen one, but only when orderBehaviorToggle is set
     * and its a() is true. Each route's id is its position in the list. index must be a valid
     * position; obtainPathsSync checks this before calling.
     */
    public final void trackRouteInfo(int index, ArrayList<BNRoutePlanItem> routeTabInfos) {
        if(orderBehaviorToggle != null && orderBehaviorToggle.a()) {
            List<DDRouteInfo> routes = new ArrayList<>();
            for (int i = 0; i < routeTabInfos.size(); i++) {
                BNRoutePlanItem item = routeTabInfos.get(i);

                // The SDK's length and pass time are cast to long, so any fractional part is
                // dropped.
                long distance = (long) item.getLength();
                long time = (long) item.getPassTime();
                String label = item.getPusLabelName();
                DDRouteInfo ddRouteInfo = new DDRouteInfo(String.valueOf(i), time, distance, null, label, 0);
                routes.add(ddRouteInfo);
            }
            Gson gson = new Gson();
            String allRoutesJson = gson.toJson(routes);

            //获取选中的路线
            BNRoutePlanItem selectedRoute = routeTabInfos.get(index);
            long distance = (long) selectedRoute.getLength();
            long time = (long) selectedRoute.getPassTime();
            String label = selectedRoute.getPusLabelName();
            DDRouteInfo ddRouteInfo = new DDRouteInfo(String.valueOf(index), time, distance, null, label, 0);
            String selectedRouteJson = gson.toJson(ddRouteInfo);


            BNRouteResultFragment fragment;
            // Stays -1 unless the route-result fragment is still current. In that case it takes
            // that fragment's selected index. When called from startProNaviFromRoute, this depends
            // on whether it runs before the switch to professional navigation.
            int recommendIndex = -1;

            if (fragmentNavigator != null && fragmentNavigator.getCurrentFragment() != null && fragmentNavigator.getCurrentFragment() instanceof BNRouteResultFragment) {
                fragment = (BNRouteResultFragment) fragmentNavigator.getCurrentFragment();
                recommendIndex = fragment.getSelectedRouteIndex();
            }
            // Inverts the driver's setting: a naviType of 0 reports 1, and any other value reports
            // 0.
            int navigationType = DriverManager.getInstance().getNaviType() == 0 ? 1 : 0;
            int routeType = 0;
            // routeType stays 0 until the driver's basic info is loaded.
            if (DriverManager.getInstance().getBasicInfo() != null) {
                routeType = DriverManager.getInstance().getBasicInfo().carRouteType;
            }

            String orderStage = getOrderServiceStatus();
            String oid = getOrderId();
            TraceHelper.trackRoadChoose(PrivacyService.getInstance().getLongUid(), oid, orderStage, recommendIndex, selectedRouteJson, allRoutesJson, navigationType, routeType);
            if (orderDetail != null) {
                // distance here is the selected route's length, compared with the order's own
                // distance.
                TraceHelper.trackDistanceDiff(oid, orderStage, orderDetail.distance, distance);
            }
        }
    }

    public final void showDropDown(final Activity activity, final InfoUI infoUI) {
        // A finishing or null activity is skipped, so no view is added to a window that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Added to the decor view, so the drop-down sits above the map and fragments.
        infoUI.show((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * Fragment切换
     */
    public void switchFragment(String fragmentName) {
        // Does nothing after onDestroy has cleared the navigator. Unlike onCreate, it passes no
        // auto-check flag, button text or extra params.
        if (null != fragmentNavigator) {
            fragmentNavigator.showFragment(fragmentName, false, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK's route-guide manager also gets results meant for its own screens.
        BaiduNaviManagerFactory.getRouteGuideManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        /*
         * 在诱导界面，返回键交给诱导界面处理
         */

        if (null != fragmentNavigator
                && null != fragmentNavigator.getCurrentFragment()) {
            // During professional navigation the SDK handles the back press, and this activity is
            // not finished here.
            if (fragmentNavigator.getCurrentFragment() instanceof BNProNaviFragment) {
                LogService.getInstance().infoWithTag(TAG, "========>onBackPressed BNProNaviFragment");
                BaiduNaviManagerFactory.getRouteGuideManager().onBackPressed(false);
            } else {
                LogService.getInstance().infoWithTag(TAG, "========>onBackPressed");
                // Leaving from the route-result page notifies listeners, detaches the map and
                // stops light navigation before finishing.
                NotifyCenter.n("notify_select_route_page_pop_event", null);
                detachMap();
                stopLightNavi();
                finish();
            }
        } else {
            detachMap();
            stopLightNavi();
            finish();
        }
    }

    /**
     * Can run twice, once on back and again in onDestroy; exceptions from the SDK are only
     * printed.
     */
    public void detachMap() {
        try {
            BaiduNaviManagerFactory.getMapManager().detach(containerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The SDK needs configuration changes to lay out its guidance view.
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system re-creates the activity it finishes at once, before any event
        // registration or map setup. That is why onDestroy uses unregisterIfRegistered.
        if (savedInstanceState != null) {
            // 被系统重建时直接关闭
            finish();
            return;
        }
        EventService.register(this);
        // The window feature must be requested before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_light_result_navi);
        Intent intent = getIntent();
        this.carType = intent.getIntExtra("carType", 1);
        try {
            // Unchecked cast; a failure is logged and leaves extraParams null.
            extraParams = (Map<String, Object>) intent.getSerializableExtra("extra_params");
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "extraParams error:" + Log.getStackTraceString(e));
        }

        // Runs after setContentView because initMap looks up the container view.
        initMap();
        // Read before the first fragment is chosen, because startProNaviFromRoute uses getOrderId.
        orderDetail = OrderManager.getInstance().getRunningOrder();
        boolean autoCheckRoute = false;
        String btnText = "";
        Intent argIntent = getIntent();
        if (argIntent != null) {
            argIntent = getIntent();
            autoCheckRoute = argIntent.getBooleanExtra(ARG_CHECK_ROUTE, false);
            btnText = argIntent.getStringExtra(ARG_BOTTOM_BTN_TEXT);
        }
        // Must exist before startProNaviFromRoute, whose switchFragment call needs it.
        fragmentNavigator = new FragmentNavigator(this);

        //强制使用选中的路线导航逻辑
        String requestFragment = intent.getStringExtra(ARG_INITIAL_FRAGMENT);
        int selectedRouteIndex = intent.getIntExtra(ARG_SELECTED_ROUTE_INDEX, -1);
        if(TextUtils.equals(requestFragment, "BNProNaviFragment")){
            startProNaviFromRoute(selectedRouteIndex);
        }else{
            fragmentNavigator.showFragment("BNRouteResultFragment", autoCheckRoute, btnText, extraParams);
        }

        loadOrderBehaviorToggle();

        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onCreate");

        // The event name passed to NotifyCenter.n pairs with the "pro_navi_exit_event" sent in
        // onDestroy.
        NotifyCenter.n("pro_navi_enter_event", null);
    }

    public final void loadOrderBehaviorToggle() {
        // Cached once; later changes to the toggle are not seen by trackRouteInfo.
        orderBehaviorToggle = Apollo.n("order_behavior_report");
    }

    public final void initMap() {
        try {
            // Attaches the SDK's single map view into this layout and turns on the traffic layer.
            // Failures are logged, which can leave mapView or baiduMap null.
            containerLayout = findViewById(R.id.frameLayout_container);
            mapView = BaiduNaviManagerFactory.getMapManager().getMapView();
            BaiduNaviManagerFactory.getMapManager().attach(containerLayout);

            // 展示路况
            baiduMap = mapView.getMap();
            baiduMap.setTrafficEnabled(true);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "error:" + Log.getStackTraceString(e));
        }
    }

    public boolean isHighwayRequired() {
        // True only when the order's flag equals 1, waitFeeGray is true and the dialog toggle is
        // on. isHighwayForbidden needs the same two conditions but a flag other than 1, so both
        // can never be true at once.
        return ROUTE_MODE_HIGHWAY == getHighWayFlag() && isWaitFeeGray() && isHighwayDialogEnabled();
    }

    public boolean isHighwayForbidden() {
        // For example, a flag of 0, or -1 when highWayInfo is missing, gives true when the other
        // two checks pass.
        return ROUTE_MODE_HIGHWAY != getHighWayFlag() && isWaitFeeGray() && isHighwayDialogEnabled();
    }

    public final long getHighWayFlag() {
        // Reads driverOrderDetail.highWayInfo.highWayFlag. Integer and Long values are returned;
        // any other type, a missing key or an exception gives -1.
        if (null == orderDetail) {
            return -1;
        }
        try {
            if (orderDetail.driverOrderDetail.containsKey("highWayInfo")) {
                Object flag = orderDetail.driverOrderDetail.get("highWayInfo");
                if (flag instanceof Map) {
                    Map<String, Object> highWayFlagInfo = (Map<String, Object>) flag;
                    if (highWayFlagInfo.containsKey("highWayFlag")) {
                        Object highWayFlag = highWayFlagInfo.get("highWayFlag");
                        if (highWayFlag instanceof Integer) {
                            return (int) highWayFlag;
                        } else if (highWayFlag instanceof Long) {
                            return (long) highWayFlag;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return -1;
    }

    public final boolean isWaitFeeGray() {
        // Only a Boolean value counts; the string "true" or a missing key gives false.
        if (null == orderDetail) {
            return false;
        }
        try {
            if (orderDetail.driverOrderDetail.containsKey("waitFeeGray")) {
                Object flag = orderDetail.driverOrderDetail.get("waitFeeGray");
                if (flag instanceof Boolean) {
                    return (Boolean) flag;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    public String getOrderId() {
        // Without an order this is "". A missing orderId key gives the text "null" from
        // String.valueOf.
        if (orderDetail == null) {
            return "";
        }
        return String.valueOf(orderDetail.driverOrderDetail.get("orderId"));
    }

    public String getOrderServiceStatus() {
        // Same rules as getOrderId, for the orderServiceStatus key.
        if (orderDetail == null) {
            return "";
        }
        return String.valueOf(orderDetail.driverOrderDetail.get("orderServiceStatus"));
    }

    public boolean isProNaviFragmentShowing() {
        if (fragmentNavigator == null) {
            return false;
        }
        // A null current fragment gives false through instanceof.
        return fragmentNavigator.getCurrentFragment() instanceof BNProNaviFragment;
    }

    public final boolean isHighwayDialogEnabled() {
        // Read again on every call, so a change to the toggle takes effect on the next check.
        IToggle iToggle = Apollo.n("highway_fee_change_route_dialog");
        return iToggle != null && iToggle.a();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK gets the result first, and then every attached fragment does. Exceptions from
        // the fragments are only printed.
        BaiduNaviManagerFactory.getRouteGuideManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for(Fragment fragment : fragmentList){
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The SDK's shared map must be resumed and paused together with this activity.
        BaiduNaviManagerFactory.getMapManager().onResume();
        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onResume");
    }

    /**
     * Every orientation request is dropped, including requests from fragments or the SDK.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 忽略屏幕方向的修改
    }

    @Override
    public void onStart() {
        super.onStart();
        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getMapManager().onPause();
        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so later switchFragment or isProNaviFragmentShowing calls become no-ops.
        fragmentNavigator = null;
        detachMap();
        // Posted on every destroy, including the early finish after a system re-creation.
        EventService.postEvent(new NotifyStartLightNaviEvent());
        EventService.unregisterIfRegistered(this);
        LogService.getInstance().infoTyped(LogType.NativePage, "RouteResultToNaviActivity.onDestroy");

        NotifyCenter.n("pro_navi_exit_event", null);
        // The exit event goes out through both NotifyCenter.n and NotifyCenterManager.
        NotifyCenterManager.notify("pro_navi_exit_event", null);
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(BackToHome event) {
        // Any BackToHome event posted on the bus closes this screen on the main thread.
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CancelFeeChangeEvent event) {
        // Both title and msg must be present. They are wrapped in a Message, serialized to JSON as
        // the InfoEntity text and shown as a drop-down.
        if (event.title != null && event.msg != null) {
            InfoEntity info = new InfoEntity();
            Message message = new Message();
            message.content = new Message.Content();
            message.content.title = event.title;
            message.content.summary = event.msg;
            info.msg = new Gson().toJson(message);
            LogService.getInstance().infoWithTag("RouteResultToNaviActivityCancelFeeChangeEvent ",info.msg);
            InfoUI infoUI = new DropDownInfoView(this, info);
            showDropDown(this, infoUI);
        }
    }

    public void stopLightNavi() {
        // The listeners are cleared before stopping, so no light-navigation callback reaches this
        // activity afterwards.
        BaiduNaviManagerFactory.getLightNaviManager().setLightNaviListener(null);

        BaiduNaviManagerFactory.getLightNaviManager().setRouteClickedListener(null);

        BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(false);
    }

    public void obtainPaths(final int index, boolean isStartNavi) {

        // If Apollo.n returns an IToggle whose a() is true, the work goes to a background thread.
        // Otherwise it runs on the caller's thread.
        IToggle childThreadObtainPaths = Apollo.n("freight_child_thread_obtain_paths");
        if (childThreadObtainPaths != null && childThreadObtainPaths.a()){
            obtainPathsAsync(index, isStartNavi);
        }else{
            LogService.getInstance().info("child-thread-obtain-paths apollo 未配置放量,启用降级");
            obtainPathsSync(index,isStartNavi);
        }

    }

    public final void obtainPathsAsync(final int index, final boolean isStartNavi) {
        // executeBySingle uses one worker thread, so repeated calls run in the order they were
        // made. The upload and tracking then happen off the main thread.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() { //所有的内部方法都在子线程
            @Override
            public Object doInBackground() {
                obtainPathsSync(index,isStartNavi);
                LogService.getInstance().infoWithTag(TAG, "singleTask doInBackground " + Thread.currentThread().getName());
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                LogService.getInstance().infoWithTag(TAG, "singleTask onSuccess " + Thread.currentThread().getName());

            }

            @Override
            public void onCancel() {
                LogService.getInstance().infoWithTag(TAG, "singleTask onCancel " + Thread.currentThread().getName());
            }
        });
    }

    public final void obtainPathsSync(int index, boolean isStartNavi) {
        BNRoutePlanInfos bnRoutePlanResultInfo = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
        // With no plan or no routes, the flag is set to false and nothing is sent or tracked.
        if (bnRoutePlanResultInfo == null || bnRoutePlanResultInfo.getRouteTabInfos() == null || bnRoutePlanResultInfo.getRouteTabInfos().size() <= 0) {
            isUploadSuccess = false;
            return;
        }
        // An out-of-range index returns without touching the flag. For example, with 3 routes,
        // index 3 gives 3 < 4, so it returns.
        if (bnRoutePlanResultInfo.getRouteTabInfos().size() < index + 1) {//索引越界
            return;
        }
        long distance = (long) bnRoutePlanResultInfo.getRouteTabInfos().get(index).getLength();
        long time = (long) bnRoutePlanResultInfo.getRouteTabInfos().get(index).getPassTime();
        ArrayList<DDLatLng> latLngTou = new ArrayList<>();
        if (bnRoutePlanResultInfo.getRouteInfoLatLngLists() != null && bnRoutePlanResultInfo.getRouteInfoLatLngLists().size() > 0) {
            // The chosen route's nested point lists are flattened in order into one list.
            ArrayList<ArrayList<LatLng>> latLng = bnRoutePlanResultInfo.getRouteInfoLatLngLists().get(index);
            for (ArrayList<LatLng> latLngList : latLng) {
                for (LatLng latLngTrd : latLngList) {
                    latLngTou.add(new DDLatLng(latLngTrd.latitude,latLngTrd.longitude));
                }
            }
        }
        // A route without points sends nothing and sets the flag to false.
        if (latLngTou.size() > 0) {
            uploadPathsWithLimit((int) distance, (int) time, latLngTou);
        } else {
            isUploadSuccess = false;
        }

        // Tracking runs on navigation start even when the upload was skipped.
        if (isStartNavi) {
            trackRouteInfo(index, bnRoutePlanResultInfo.getRouteTabInfos());
        }
    }

    public int getVehicleType() {
        return carType;
    }

    /**
     * The driver's city id as text, or "" before the basic info is known.
     */
    public String getCityId() {
        // Reads the cached basic info on each call; nothing is fetched here.
        DriverBasicInfoResponse basicInfo = DriverManager.getInstance().getBasicInfo();
        return basicInfo == null ? "" : String.valueOf(basicInfo.cityId);
    }
}
