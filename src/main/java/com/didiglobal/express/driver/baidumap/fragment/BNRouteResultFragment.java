/*
 * Shows the route-choice step before driving: it asks the Baidu navigation SDK for a route plan
 * between the stored start and end nodes, shows up to three candidate routes as tabs on a
 * light-navigation map, and then either switches the host activity to professional navigation or
 * hands the trip to an external navigation app. Plan progress arrives through routePlanHandler,
 * which starts light navigation on success. The lightNaviListener callbacks then feed
 * refreshRoutePlan and updateRouteTabs, which end in onRouteSelected to mark the active tab and
 * report it. The fields routePreference, routePlanInfos, routeItems, arrivedDest and naviStarted
 * are shared by these paths. onCreateView must build the views and popups before onResume calls
 * setupLightNavi, and the host must be a RouteResultToNaviActivity because many methods cast
 * getActivity() to it.
 */
package com.didiglobal.express.driver.baidumap.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.navisdk.adapter.BNLightNaviListener;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNLightNaviManager;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.hummerx.comp.lib.baidu.R;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviUtils;
import com.didi.hummerx.comp.lib.baidu.utils.FastNaviUpdateUtils;
import com.didi.hummerx.comp.lib.baidu.utils.PreferItemsAdapter;
import com.didi.hummerx.comp.lib.baidu.utils.RouteSortModel;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didiglobal.express.driver.BaseApplication;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.baidumap.OutNaviBean;
import com.didiglobal.express.driver.baidumap.OutNaviNoteInfo;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.bean.GDLatLng;
import com.didiglobal.express.driver.bean.NaviInfo;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.gdmap.HMXLocation;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.BuildSubsidyFeeApiRequest;
import com.didiglobal.express.driver.http.request.SubsidyFeeConfigApiRequest;
import com.didiglobal.express.driver.http.response.SubsidyFeeConfigResponse;
import com.didiglobal.express.driver.http.response.SubsidyFeeResponse;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.navigation.NavigationModel;
import com.didiglobal.express.driver.service.FloatingButtonService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.DialogUtils;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.PermissionUtils;
import com.didiglobal.express.driver.utils.PhoneNaviHelper;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the route-result page; besides route choice it also manages a preference picker,
 * restriction and congestion tips, a subsidy popup, a confirm dialog for routes that clash with
 * the order's highway rule, and the background-location and overlay permission chain that guards
 * external navigation.
 */
public class BNRouteResultFragment extends BNBaseFragment {
    public static final String TAG = "BNRouteResultFragment";
    public static final String ARG_CHECK_ROUTE_KEY = "ARG_CHECK_ROUTE";
    public static final String ARG_BOTTOM_BTN_TEXT_KEY = "ARG_BOTTOM_BTN_TEXT";
    public static final String ARG_EXTRA_PARAMS_KEY = "ARG_EXTRA_PARAMS";
    public LinearLayout tabsLayout;
    public LinearLayout routeTab0Layout;
    public LinearLayout routeTab1Layout;
    public LinearLayout routeTab2Layout;
    public ProgressBar routePlanProgress;
    public RelativeLayout tipsContainer;
    public RelativeLayout subsidyTipsLayout;
    public TextView subsidyTipsText;
    public Button roadConditionBtn;
    public ImageView tipsCloseBtn;
    public TextView tipsText;
    public TextView emptyText;
    public TextView startOtherNaviBtn;
    /**
     * Set true by onArriveDest and reset by every requestRoutePlan; startNavi reads it so that a
     * failed start right after arrival shows the arrival toast instead of the route-failure toast.
     */
    public boolean arrivedDest = false;
    /**
     * Permission string used by requestBackgroundLocation both for the rationale check and for the
     * runtime request.
     */
    public String backgroundLocationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION";

    public View rootView = null;
    //-----偏好选择相关
    public RecyclerView preferRecycler;
    public PopupWindow preferPopup;
    public PreferItemsAdapter preferAdapter;
    public ArrayList<RouteSortModel> routeSortModels;
    /**
     * Latest route items from the light-navigation manager, replaced on every updateRouteTabs
     * call; the tab click handlers use its size to ignore taps on tabs that have no route behind
     * them.
     */
    public List<BNRoutePlanItem> routeItems;

    //补贴相关
    public PopupWindow subsidyPopup;
    public LinearLayout subsidyTextContainer;
    public TextView subsidyTitleText;
    public TextView subsidyConfirmBtn;

    /**
     * Becomes true only after professional navigation has started in startNavi; onDestroy passes
     * it to the light-navigation manager's onDestroy. setupLightNavi resets it on each resume.
     */
    public boolean naviStarted = false;
    public int routePreference = 1;// 偏好设置：1（智能推荐），4（不走高速），8（少收费），16（躲避拥堵），128（距离优先），256（时间优先），512（高速优先）

    /**
     * Last non-empty limit list taken from the route plan; only its first entry is shown by
     * showLimitTips.
     */
    public ArrayList<String> limitInfos = null;
    /**
     * Guards requestSubsidyFeeForDistance so the subsidy request succeeds at most once per
     * fragment instance; it is set only when a non-null response arrives, so a failed call can be
     * retried on the next route refresh.
     */
    public boolean subsidyFetched = false;

    public boolean checkRouteMode = false;// 是查看路线模式
    public String bottomBtnText = null;// 非查看路线模式下，底部按钮的文字
    public Map<String, Object> extraParams = null;

    //---------------改变路线
    public PopupWindow changeRoutePopup;
    public TextView changeRouteTitleText;
    public TextView changeRouteContentText;
    public TextView confirmChangeBtn;
    public TextView contactOwnerBtn;
    public RelativeLayout changeDialogCloseBtn;
    /**
     * Dialog texts and the enableDialog switch for external navigation; shouldShowOutNaviEntry
     * overwrites them from the experiment on each resume, using the current values as defaults.
     */
    public OutNaviNoteInfo outNaviNoteInfo = new OutNaviNoteInfo();

    @Override
    public void refreshUi() {

    }

    /**
     * Receives route-plan progress on the main thread, so it may touch views directly;
     * requestRoutePlan passes it to routePlan as the callback target.
     */
    public Handler routePlanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // On success the plan is handed to light navigation, whose listener then delivers
                // route changes and remaining-route info that fill the tabs.
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS: {
                    routePlanProgress.setVisibility(View.GONE);
                    BaiduNaviManagerFactory.getLightNaviManager().startLightNavi();
                }
                break;
                // While a plan is being computed the tabs and the empty text are hidden and only
                // the progress bar shows; updateRouteTabs restores one of the two later.
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START: {
                    tabsLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    routePlanProgress.setVisibility(View.VISIBLE);
                }
                break;
                // Any other message, failure included, only hides the progress bar, so the tabs
                // and empty text stay hidden until a later update.
                default: {
                    routePlanProgress.setVisibility(View.GONE);
                }
            }
        }
    };
    public BNRoutePlanInfos routePlanInfos = null;

    /**
     * Light-navigation callbacks that keep the tabs in step with the SDK; setupLightNavi registers
     * it and startNavi removes it before switching to professional navigation.
     */
    public BNLightNaviListener lightNaviListener = new BNLightNaviListener() {
        @Override
        public void onArriveDest() {
            // Shows the arrival toast first and then sets arrivedDest, which startNavi checks if a
            // start attempt fails afterwards.
            LogService.getInstance().infoWithTag(TAG, "BNLightNaviListener onArriveDest");
            showArrivedToast();
            arrivedDest = true;
        }

        @Override
        public void onStartYawing() {
            LogService.getInstance().infoWithTag(TAG, "BNLightNaviListener onStartYawing");
        }

        @Override
        public void onRemainInfoUpdate(int remainDis, int remainTime) {
            // Only the tab texts are refreshed here; routePlanInfos, limit tips and subsidy stay
            // as they were.
            LogService.getInstance().infoWithTag(TAG, "BNLightNaviListener onRemainInfoUpdate");
            updateRouteTabs(BaiduNaviManagerFactory.getLightNaviManager().getRemainRouteInfo());
        }

        @Override
        public void onMainRouteChanged() {
            // A new main route means a new plan, so refreshRoutePlan reloads routePlanInfos (tips
            // and subsidy) before the tabs are rebuilt from the remaining-route info.
            LogService.getInstance().infoWithTag(TAG, "BNLightNaviListener onMainRouteChanged");
            refreshRoutePlan();
            updateRouteTabs(BaiduNaviManagerFactory.getLightNaviManager().getRemainRouteInfo());
        }
    };

    /**
     * Runs on every onResume: it turns on multi-route display, re-registers both listeners
     * (startNavi clears them) and issues a fresh route plan, so each return to this page
     * recomputes the routes.
     */
    private void setupLightNavi() {
        naviStarted = false;
        // Multi-route must be enabled before the plan is requested, otherwise fewer alternatives
        // than the three tabs would be computed.
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(true);
        BaiduNaviManagerFactory.getLightNaviManager().setLightNaviListener(lightNaviListener);
        BaiduNaviManagerFactory.getLightNaviManager().setRouteClickedListener(new IBNLightNaviManager.IRouteClickedListener() {
            @Override
            public void routeClicked(int i) {
                onRouteSelected(i);
            }
        });
        // Called last so the listeners are already in place when the plan result starts light
        // navigation.
        requestRoutePlan();
    }

    /**
     * Builds the fragment with its arguments; extraParams is stored as a Serializable, so the map
     * passed in must be null or a serializable implementation such as HashMap, or the cast throws.
     */
    public static BNRouteResultFragment newInstance(boolean checkRoute, String bottomBtnText, Map<String, Object> extraParams) {
        BNRouteResultFragment fragment = new BNRouteResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOTTOM_BTN_TEXT_KEY, bottomBtnText);
        args.putBoolean(ARG_CHECK_ROUTE_KEY, checkRoute);

        // A non-serializable map makes this cast throw a ClassCastException before the fragment is
        // returned.
        args.putSerializable(ARG_EXTRA_PARAMS_KEY, (Serializable) extraParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: not in check-route mode, no custom button text and
        // no extra parameters.
        Bundle arguments = getArguments();
        if (arguments != null) {
            checkRouteMode = arguments.getBoolean(ARG_CHECK_ROUTE_KEY, false);
            bottomBtnText = arguments.getString(ARG_BOTTOM_BTN_TEXT_KEY);
            try {
                // The unchecked cast is wrapped so that a bad or foreign value only logs an error
                // and leaves extraParams null.
                extraParams = (Map<String, Object>) arguments.getSerializable(ARG_EXTRA_PARAMS_KEY);
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(TAG, "extraParams error:" + Log.getStackTraceString(e));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated first because initViews and the popup set-up look their views up through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_light_navi_result, container, false);

        // Must run before initPreferPopup, since the preference adapter is created with the
        // current routePreference as its selected item.
        readPreferExperiment();
        BaiduNaviManagerFactory.getLightNaviManager().onCreate(getActivity());

        // Keeps routes clear of the screen edges; two of the four margins are plain pixels and two
        // are converted from dp for the current display.
        BaiduNaviManagerFactory.getLightNaviSettingManager().setRouteMargin(100, BaiduNaviUtils.dpToPx(getActivity(), 100.0f),
                100, BaiduNaviUtils.dpToPx(getActivity(), 200.0f));
        // Views and popups are set up here so that onResume, which shows or hides
        // startOtherNaviBtn and starts planning, finds them ready.
        initViews();
        initPreferPopup();//偏好相关
        initSubsidyPopup();//补贴提示pop
        initChangeRouteDialog();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaiduNaviManagerFactory.getLightNaviManager().onStart();
    }

    /**
     * Route planning restarts on each resume through setupLightNavi, before the SDK's own onResume
     * is forwarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupLightNavi();
        BaiduNaviManagerFactory.getLightNaviManager().onResume();
        // Also fills outNaviNoteInfo from the experiment as a side effect; the entry button and
        // its exposure event appear only when the check passes.
        if (shouldShowOutNaviEntry()) {
            startOtherNaviBtn.setVisibility(View.VISIBLE);
            TraceHelper.trackOmegaEvent(new Event("freight_navigation_bar_notice_sw"));
        } else {
            startOtherNaviBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaiduNaviManagerFactory.getLightNaviManager().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        BaiduNaviManagerFactory.getLightNaviManager().onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismissing the three popups keeps their windows from outliving the fragment; the
     * light-navigation manager is then told whether professional navigation had been started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != preferPopup) {
            preferPopup.dismiss();
        }
        if (null != subsidyPopup) {
            subsidyPopup.dismiss();
        }
        if (null != changeRoutePopup) {
            changeRoutePopup.dismiss();
        }
        BaiduNaviManagerFactory.getLightNaviManager().onDestroy(naviStarted);
    }

    /**
     * Plans from the stored start node to the stored end node with the current routePreference;
     * the result comes back through routePlanHandler. arrivedDest is cleared because a new plan
     * means a new trip toward the destination.
     */
    public final void requestRoutePlan() {
        arrivedDest = false;
        List<BNRoutePlanNode> list = new ArrayList<>();
        // The two nodes come from BaiduNaviFactory's stored values; the list order start then
        // destination defines the direction of the plan.
        BNRoutePlanNode start = BaiduNaviFactory.getInstance().loadStartNode(getContext());
        BNRoutePlanNode destination = BaiduNaviFactory.getInstance().loadEndNode(getContext());
        list.add(start);
        list.add(destination);
        Bundle extras = new Bundle();
        // No plan is requested when the fragment is detached, but the preference warning is still
        // checked and itself returns early without an activity.
        if (getActivity() != null) {
            extras.putInt("calc_route_vehicle_type", ((RouteResultToNaviActivity) getActivity()).getVehicleType());
            BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, routePreference, extras, routePlanHandler);
        }
        // Warns right after the request when the chosen preference clashes with the order's
        // highway rule; see showPreferTip.
        showPreferTip();
    }

    /**
     * Binds every view and click handler used later; the route tabs, the external-navigation
     * button and the bottom button all share clickListener.
     */
    public void initViews() {
        routeTab0Layout = rootView.findViewById(R.id.route_0);
        routeTab0Layout.setOnClickListener(clickListener);
        routeTab1Layout = rootView.findViewById(R.id.route_1);
        routeTab1Layout.setOnClickListener(clickListener);
        routeTab2Layout = rootView.findViewById(R.id.route_2);
        startOtherNaviBtn = rootView.findViewById(R.id.btn_start_other_navi);
        routeTab2Layout.setOnClickListener(clickListener);
        // 打开第三方导航
        startOtherNaviBtn.setOnClickListener(clickListener);
        TextView titleTv = rootView.findViewById(R.id.text_route_title);
        // Title rule: check-route mode swaps in its own title, and a String naviPageTitle in
        // extraParams overrides either one; non-String values are ignored.
        if (checkRouteMode) {
            titleTv.setText(com.didiglobal.express.driver.R.string.route_title_check_route);
        }
        if (extraParams != null) {
            Object naviPageTitle = extraParams.get("naviPageTitle");
            if (naviPageTitle instanceof String) {
                titleTv.setText((String) naviPageTitle);
            }
        }

        TextView startNaviBtn = rootView.findViewById(R.id.btn_start_navi);
        startNaviBtn.setOnClickListener(clickListener);
        // An empty or null bottomBtnText keeps the layout's default label.
        if (!TextUtils.isEmpty(bottomBtnText)) {
            startNaviBtn.setText(bottomBtnText);
        }
        rootView.findViewById(R.id.btn_prefer).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_back_route).setOnClickListener(clickListener);
        roadConditionBtn = rootView.findViewById(R.id.btn_road);
        roadConditionBtn.setOnClickListener(clickListener);
        rootView.findViewById(R.id.iv_back).setOnClickListener(clickListener);
        tipsContainer = rootView.findViewById(R.id.contanier_tips);
        tipsText = rootView.findViewById(R.id.tv_tips_content);
        tipsCloseBtn = rootView.findViewById(R.id.btn_tips_close);
        emptyText = rootView.findViewById(R.id.tv_empty);
        tabsLayout = rootView.findViewById(R.id.layout_tabs);
        tipsCloseBtn.setOnClickListener(clickListener);
        subsidyTipsLayout = rootView.findViewById(R.id.layout_tips_subsidy);
        subsidyTipsLayout.setOnClickListener(clickListener);
        subsidyTipsText = rootView.findViewById(R.id.tv_tips_subsidy);
        routePlanProgress = rootView.findViewById(R.id.progressBar_route_plan);
    }

    /**
     * Single dispatcher for every button on the page, chosen by view id; the bottom start button
     * calls startNavi with source 1, while the external-navigation dialog uses source 0.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Each route tab only acts when routeItems has an entry at its index; for example with
            // two routes a tap on the third tab does nothing.
            if (id == R.id.route_0) {
                if (routeItems == null) {
                    return;
                }
                if (routeItems.size() < 1) {
                    return;
                }
                selectRouteWithConfirm(0);
            } else if (id == R.id.route_1) {
                if (routeItems == null) {
                    return;
                }
                if (routeItems.size() < 2) {
                    return;
                }
                selectRouteWithConfirm(1);
            } else if (id == R.id.route_2) {
                if (routeItems == null) {
                    return;
                }
                if (routeItems.size() < 3) {
                    return;
                }
                selectRouteWithConfirm(2);
            } else if (id == R.id.btn_start_navi) {
                // 开启导航
                startNavi(1);
            } else if (id == R.id.btn_prefer) {
                // 偏好选择
                preferPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // The window is dimmed while the preference popup shows; its dismiss listener or a
                // preference pick restores full opacity.
                setWindowAlpha(0.3f);
            } else if (id == R.id.btn_back_route) {
                // Returns the map to the route view by forwarding onResume to the light-navigation
                // manager again.
                BaiduNaviManagerFactory.getLightNaviManager().onResume();
            } else if (id == R.id.btn_refresh) {
                // 刷新
                requestRoutePlan();
            } else if (id == R.id.btn_road) {
                // 实时路况
                boolean result = BaiduNaviManagerFactory.getLightNaviManager().isRoadConditionOpen();
                // Flips real-time traffic to the opposite of its current state.
                BaiduNaviManagerFactory.getLightNaviManager().setRoadCondition(!result);
            } else if (id == R.id.iv_back) {
                // Leaving the page notifies listeners, detaches the map and stops light navigation
                // on the host before finishing it.
                LogService.getInstance().debugWithTag(TAG, "========>go back");
                if (getActivity() != null) {
                    NotifyCenter.n("notify_select_route_page_pop_event", null);
                    ((RouteResultToNaviActivity) getActivity()).detachMap();
                    ((RouteResultToNaviActivity) getActivity()).stopLightNavi();
                    ((RouteResultToNaviActivity) getActivity()).finish();
                }
            } else if (id == R.id.btn_tips_close) {
                //----限行，拥堵，施工tips
                tipsContainer.setVisibility(View.GONE);
                // showLimitTips hides the road-condition button while a tip is shown, so closing
                // the tip brings it back.
                roadConditionBtn.setVisibility(View.VISIBLE);
            } else if (id == R.id.layout_tips_subsidy) {
                // 补贴提示
                requestSubsidyFeeConfig();
            } else if (id == R.id.btn_start_other_navi) {
                // Starts the permission chain that ends in the external-navigation chooser.
                startOtherNavi();
            }
        }
    };

    /**
     * 初始化改变路线提示弹窗
     * */
    public final void initChangeRouteDialog() {
        // Built once per view creation; showChangeRouteDialog later fills its texts and rebinds
        // its buttons for each use.
        View changeDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_change, null, false);
        changeRouteTitleText = changeDialogView.findViewById(R.id.tv_title_change_route);
        changeRouteContentText = changeDialogView.findViewById(R.id.tv_content_change_route);
        confirmChangeBtn = changeDialogView.findViewById(R.id.btn_confirm_change);
        contactOwnerBtn = changeDialogView.findViewById(R.id.btn_contact_owner);
        changeDialogCloseBtn = changeDialogView.findViewById(R.id.btn_close);
        changeRoutePopup = new PopupWindow(changeDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside do not close this dialog, so it ends only through its three buttons,
        // each of which restores the window alpha.
        changeRoutePopup.setOutsideTouchable(false);
        changeRoutePopup.setTouchable(true);
        // Restores the window opacity that showChangeRouteDialog dimmed.
        changeRoutePopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    /**
     * 当前路线偏好
     */
    public int getRoutePreference() {
        return routePreference;
    }

    /**
     * True when the route at point has a toll above zero while the host forbids highways. The
     * caller must have checked that point is inside the tab list, as selectRouteWithConfirm does;
     * no bounds check is made here.
     */
    public final boolean isTollRoute(int point) {
        if (routePlanInfos != null && !ListUtil.isEmpty(routePlanInfos.getRouteTabInfos())) {
            if (getActivity() == null) {
                return false;
            }
            return routePlanInfos.getRouteTabInfos().get(point).getToll() > 0 && ((RouteResultToNaviActivity) getActivity()).isHighwayForbidden();
        } else {
            return false;
        }
    }

    /**
     * Counterpart of isTollRoute: true when the route at point is toll-free (toll of exactly 0)
     * while the host requires highways; the same bounds precondition holds.
     */
    public final boolean isTollFreeRoute(int point) {
        if (routePlanInfos != null && !ListUtil.isEmpty(routePlanInfos.getRouteTabInfos())) {
            if (getActivity() == null) {
                return false;
            }
            return routePlanInfos.getRouteTabInfos().get(point).getToll() == 0 && ((RouteResultToNaviActivity) getActivity()).isHighwayRequired();
        } else {
            return false;
        }
    }

    /**
     * Starts in-app professional navigation from the current light-navigation state; from is
     * recorded in the click event (1 from the bottom button, 0 from the external-navigation
     * dialog). In check-route mode it only closes the page.
     */
    public final void startNavi(int from) {
        Event event = new Event("freight_use_internal_navigation_ck");
        event.putAttr("from", from);
        TraceHelper.trackOmegaEvent(event);

        // In check-route mode the page is only for viewing routes, so the activity is closed and
        // no navigation starts.
        if (checkRouteMode) {
            requireActivity().finish();
            return;
        }

        LogService.getInstance().debugWithTag(TAG, "========>start navi");
        // On success the light-navigation listeners are removed and light navigation stopped
        // first, so no more tab callbacks reach this fragment after the switch.
        if (BaiduNaviManagerFactory.getLightNaviManager().startProfessionalNavi()) {
            BaiduNaviManagerFactory.getLightNaviManager().setLightNaviListener(null);
            BaiduNaviManagerFactory.getLightNaviManager().setRouteClickedListener(null);
            BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(true);
            // 更换当前选路的路线
            if (getActivity() != null) {
                // The selected route index is passed to the host only when it is not -1; with -1
                // the host's current paths are left as they are.
                if (BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex() != -1) {
                    ((RouteResultToNaviActivity) getActivity()).obtainPaths(BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex(), true);
                }
                // Set before switching fragments so that onDestroy reports to the light-navigation
                // manager that professional navigation took over.
                naviStarted = true;
                ((RouteResultToNaviActivity) getActivity()).switchFragment("BNProNaviFragment");
                if (!TextUtils.isEmpty(((RouteResultToNaviActivity) getActivity()).getOrderId())) {
                    ExpressContext.trackBlameEvent(2, "onStartNavi", ((RouteResultToNaviActivity) getActivity()).getOrderId(), null);
                }
            }
        } else {
            // A failed start just after arrival is explained by the arrival toast, not by a route
            // failure.
            if (arrivedDest) {
                showArrivedToast();
            } else {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ToastUtils.show(activity, "路线规划失败，无法开启导航");
            }
        }
    }

    /**
     * Builds the subsidy popup once; the content rows are added by showSubsidyPopup, and both
     * buttons dismiss and clear them.
     */
    public final void initSubsidyPopup() {
        //补贴相关
        View subsidyDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_subsidy, null, false);
        ImageView closeBtn = subsidyDialogView.findViewById(R.id.btn_subsidy_close);
        subsidyConfirmBtn = subsidyDialogView.findViewById(R.id.btn_subsidy_confirm);
        subsidyTitleText = subsidyDialogView.findViewById(R.id.tv_title_subsidy);
        subsidyTextContainer = subsidyDialogView.findViewById(R.id.subsidy_text_container);
        subsidyPopup = new PopupWindow(subsidyDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subsidyPopup.setOutsideTouchable(true);
        subsidyPopup.setTouchable(true);
        subsidyPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
        // Clearing the rows on close keeps the next showSubsidyPopup from stacking old entries,
        // though it also clears before adding.
        closeBtn.setOnClickListener(v -> {
            subsidyPopup.dismiss();
            subsidyTextContainer.removeAllViews();
        });
        subsidyConfirmBtn.setOnClickListener(v -> {
            subsidyPopup.dismiss();
            subsidyTextContainer.removeAllViews();
        });
    }

    /**
     * Shows and dims first, then fills the texts; null title or button keep the previous or layout
     * text, and each body entry becomes one inflated row with its second title and description, in
     * list order.
     */
    public final void showSubsidyPopup(SubsidyFeeConfigResponse configResponse) {
        subsidyPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.3f);
        if (configResponse.getTitle() != null) {
            subsidyTitleText.setText(configResponse.getTitle());
        }
        if (configResponse.getButton() != null) {
            subsidyConfirmBtn.setText(configResponse.getButton());
        }
        // Clears rows from any earlier showing, since the popup view is reused.
        subsidyTextContainer.removeAllViews();
        if (configResponse.getBody() != null && configResponse.getBody().size() > 0) {
            for (int i = 0; i < configResponse.getBody().size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_pop_subsidy, null);
                TextView tv1 = view.findViewById(R.id.tv_title);
                TextView tv2 = view.findViewById(R.id.tv_content);
                tv1.setText(configResponse.getBody().get(i).getSecondTitle());
                tv2.setText(configResponse.getBody().get(i).getDesc());
                subsidyTextContainer.addView(view, i);
            }
        }
    }

    /**
     * Builds the preference popup; picking an item closes it and replans through the adapter
     * listener set in initPreferList.
     */
    public final void initPreferPopup() {
        View preferDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pop_prefer, null, false);
        preferRecycler = preferDialogView.findViewById(R.id.nsdk_route_sort_gv);
        initPreferList();
        preferPopup = new PopupWindow(preferDialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        preferPopup.setOutsideTouchable(true);
        preferPopup.setTouchable(true);
        preferPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
    }

    /**
     * Rebuilds the seven preference models and lays them out three per row. The adapter is created
     * only once, so later calls keep the existing adapter and its listener.
     */
    public final void initPreferList() {
        initSortModels();
        preferRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        preferRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Picking a preference stores its value, marks it selected, closes the popup and replans;
        // for example choosing the item with value 4 requests a plan that avoids highways.
        if (null == preferAdapter) {
            preferAdapter = new PreferItemsAdapter(getContext(), routeSortModels, routePreference);
            preferAdapter.setClickPreferListener(new PreferItemsAdapter.ClickPreferListener() {
                @Override
                public void onClickPrefer(int preferId) {
                    LogService.getInstance().infoWithTag(TAG, "偏好选择：" + preferId);
                    routePreference = preferId;
                    preferAdapter.setCurrentPrefer(routePreference);
                    preferAdapter.notifyDataSetChanged();
                    preferPopup.dismiss();
                    setWindowAlpha(1.0f);
                    requestRoutePlan();
                }
            });
        }
        preferRecycler.setAdapter(preferAdapter);
    }

    /**
     * Display order of the preference choices; each value is one of the preference codes listed at
     * the routePreference field.
     */
    public final void initSortModels() {
        routeSortModels = new ArrayList<>();
        routeSortModels.add(new RouteSortModel("智能推荐", 1));
        routeSortModels.add(new RouteSortModel("距离优先", 128));
        routeSortModels.add(new RouteSortModel("时间优先", 256));
        routeSortModels.add(new RouteSortModel("高速优先", 512));
        routeSortModels.add(new RouteSortModel("躲避拥堵", 16));
        routeSortModels.add(new RouteSortModel("不走高速", 4));
        routeSortModels.add(new RouteSortModel("少收费", 8));
    }

    /**
     * Sets the alpha of the whole activity window; 0.3 dims the page behind a popup and 1.0
     * restores it. Does nothing when detached.
     */
    public final void setWindowAlpha(Float bgAlpha) {
        if (getActivity() != null) {
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    // 拥堵，施工，限行提示
    public final void showLimitTips(ArrayList<String> limitInfos) {
        if (limitInfos != null && limitInfos.size() > 0) {
            tipsContainer.setVisibility(View.VISIBLE);
            roadConditionBtn.setVisibility(View.GONE);
            // Example: an entry that contains the restriction word but not the end word takes the
            // red branch; once it contains the end word it falls to the yellow branch.
            if (limitInfos.get(0).contains("限行") && !limitInfos.get(0).contains("结束")) {
                tipsContainer.setBackground(getResources().getDrawable(R.drawable.bg_tips_red));
                // substring(2) cuts the first two characters of the entry before it is shown.
                tipsText.setText(limitInfos.get(0).substring(2));
                tipsText.setTextColor(getResources().getColor(R.color.white));
                tipsCloseBtn.setBackground(getResources().getDrawable(R.drawable.icon_tips_close_white));
            } else {
                tipsContainer.setBackground(getResources().getDrawable(R.drawable.bg_tips_yellow));
                tipsText.setText(limitInfos.get(0).substring(2));
                tipsText.setTextColor(getResources().getColor(R.color.navi_9C7D44));
                tipsCloseBtn.setBackground(getResources().getDrawable(R.drawable.icon_tips_close));
            }
        }
    }

    /**
     * Reloads routePlanInfos from the route-plan manager and updates what depends on it: the limit
     * tip banner and the subsidy request based on the first route's length. A null plan leaves
     * everything unchanged.
     */
    public final void refreshRoutePlan() {
        routePlanInfos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
        if (routePlanInfos == null) {
            return;
        }
        // With no limit entries the banner is hidden; limitInfos keeps its previous value.
        if (routePlanInfos.getLimitInfo() != null && routePlanInfos.getLimitInfo().size() > 0) {
            limitInfos = routePlanInfos.getLimitInfo();
            showLimitTips(limitInfos);
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
        // The first tab's length, cast to a whole number of meters, is the distance sent for the
        // subsidy.
        if (routePlanInfos.getRouteTabInfos() != null && routePlanInfos.getRouteTabInfos().size() > 0) {
            requestSubsidyFeeForDistance((long) routePlanInfos.getRouteTabInfos().get(0).getLength());
        }

    }

    /**
     * Fills up to three tabs from the SDK items, labels them, and hides tabs for missing routes.
     * Null entries are skipped, and the first tab is never hidden while the list is non-empty. An
     * empty or null list shows the empty text instead of the tabs.
     */
    public final void updateRouteTabs(List<BNRoutePlanItem> routePlanItems) {
        routeItems = routePlanItems;
        if (routePlanItems != null && routePlanItems.size() > 0) {
            tabsLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            routePlanProgress.setVisibility(View.GONE);
            // The labels are written back into the SDK items, so trackRouteSelect, which reads
            // getRemainRouteInfo later, finds the same names.
            if (routePlanItems.size() > 0 && routePlanItems.get(0) != null) {
                routePlanItems.get(0).setPusLabelName("常规");
                fillRouteTab(routeTab0Layout, routePlanItems.get(0));
            }
            if (routePlanItems.size() > 1 && routePlanItems.get(1) != null) {
                routePlanItems.get(1).setPusLabelName("方案二");
                fillRouteTab(routeTab1Layout, routePlanItems.get(1));
                routeTab1Layout.setVisibility(View.VISIBLE);
            } else {
                // The second and third tabs are hidden when their route is missing, so stale
                // values from an earlier plan are not shown.
                routeTab1Layout.setVisibility(View.GONE);
            }
            if (routePlanItems.size() > 2 && routePlanItems.get(2) != null) {
                routePlanItems.get(2).setPusLabelName("方案三");
                fillRouteTab(routeTab2Layout, routePlanItems.get(2));
                routeTab2Layout.setVisibility(View.VISIBLE);
            } else {
                routeTab2Layout.setVisibility(View.GONE);
            }
        } else {
            tabsLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            routePlanProgress.setVisibility(View.GONE);
        }
        // Selection is taken from the SDK's own index so the highlighted tab matches the map after
        // each refresh; an index of -1 changes no tab.
        onRouteSelected(BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex());
    }

    /**
     * Writes label, duration and distance into one tab layout; see the worked numbers below.
     */
    public final void fillRouteTab(LinearLayout view, BNRoutePlanItem item) {
        TextView title = view.findViewById(R.id.prefer);
        title.setText(item.getPusLabelName());
        TextView time = view.findViewById(R.id.time);
        // The cast applies before the division, so whole minutes are truncated: a pass time of 754
        // seconds shows as 12 minutes.
        time.setText((int) item.getPassTime() / 60 + "分钟");
        TextView distance = view.findViewById(R.id.distance);
        // Meters to kilometers with one decimal: 12345 m gives 123.45, rounded to 123, then 12.3
        // km.
        distance.setText(((double) Math.round(item.getLength() / 100d)) / 10 + "公里");
    }

    /**
     * Requests a subsidy estimate for the given distance in meters; it only runs for city id
     * "440", while attached and before a successful response. On success it shows the distance tip
     * and speaks the TTS text when present; failures are ignored.
     */
    public final void requestSubsidyFeeForDistance(long distance) {
        RouteResultToNaviActivity activity = (RouteResultToNaviActivity) getActivity();
        if (activity == null) {
            return;
        }

        // Any other city id, including null, skips the request.
        if (!"440".equals(activity.getCityId())) {
            return;
        }

        // A request already answered with a non-null response is not repeated, even when
        // refreshRoutePlan runs again after a route change.
        if (subsidyFetched) {// 只请求一次
            return;
        }

        BuildSubsidyFeeApiRequest request = new BuildSubsidyFeeApiRequest();
        request.driverId = PrivacyService.getInstance().getLongUid();
        request.orderId = activity.getOrderId();
        request.lat = LocationService.getInstance().getLatitude();
        request.lng = LocationService.getInstance().getLongitude();
        request.shortDistance = 1;
        request.routePlanPreference = routePreference;
        request.navigationType = DriverManager.getInstance().getNaviType();
        request.distance = distance;
        API.buildSubsidyFee(request, new EDHttpListener<SubsidyFeeResponse>() {
            @Override
            public void onSuccess(SubsidyFeeResponse response) {
                // A null response leaves subsidyFetched false, so the next refreshRoutePlan sends
                // the request again.
                if (response != null) {
                    // Marked as fetched even if both the tip and the TTS message are null.
                    subsidyFetched = true;
                    if (response.getDistanceTip() != null) {
                        subsidyTipsLayout.setVisibility(View.VISIBLE);
                        subsidyTipsText.setText(response.getDistanceTip());
                    }
                    if (response.getTtsMessage() != null) {
                        BaseApplication.getAudioManager().speak(response.getTtsMessage(), 0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
            }
        });
    }

    /**
     * Fetches the popup content when the subsidy banner is tapped; a null response or a failure
     * shows nothing.
     */
    public final void requestSubsidyFeeConfig() {
        SubsidyFeeConfigApiRequest request = new SubsidyFeeConfigApiRequest();
        API.fetchSubsidyFeeConfig(request, new EDHttpListener<SubsidyFeeConfigResponse>() {
            @Override
            public void onSuccess(SubsidyFeeConfigResponse response) {
                if (response != null) {
                    showSubsidyPopup(response);
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
            }
        });
    }

    /**
     * Fills and shows the shared confirm popup. The listeners are rebound on every call so the
     * confirm action always uses the latest confirmListener. Only the first button runs it; the
     * second button and the close button only dismiss. Does nothing if the popup was never built.
     */
    public final void showChangeRouteDialog(String title, String content, String btn1,
                                       String btn2, CheckRouteConfirmListener confirmListener) {
        if (changeRoutePopup == null) {
            return;
        }
        changeRouteTitleText.setText(title);
        changeRouteContentText.setText(content);
        confirmChangeBtn.setText(btn1);
        contactOwnerBtn.setText(btn2);
        // Dismiss and alpha reset come before onConfirm, so the route change runs with the popup
        // already closed.
        confirmChangeBtn.setOnClickListener(v -> {
            changeRoutePopup.dismiss();
            setWindowAlpha(1.0f);
            confirmListener.onConfirm();
        });
        contactOwnerBtn.setOnClickListener(v -> {
            changeRoutePopup.dismiss();
            setWindowAlpha(1.0f);
        });
        changeDialogCloseBtn.setOnClickListener(v -> {
            changeRoutePopup.dismiss();
            setWindowAlpha(1.0f);
        });
        changeRoutePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.3f);
    }


    /**
     * Highlights the tab for point, then asks the SDK to switch the main route; indexes outside 0
     * to 2 change no tab but are still passed to the SDK.
     */
    public final void confirmChangeRoute(int point) {
        switch (point) {
            case 0:
                routeTab0Layout.setSelected(true);
                routeTab1Layout.setSelected(false);
                routeTab2Layout.setSelected(false);
                break;
            case 1:
                routeTab0Layout.setSelected(false);
                routeTab1Layout.setSelected(true);
                routeTab2Layout.setSelected(false);
                break;
            case 2:
                routeTab0Layout.setSelected(false);
                routeTab1Layout.setSelected(false);
                routeTab2Layout.setSelected(true);
                break;
        }
        // Any Throwable from the SDK's route switch is only logged, so a failed switch leaves the
        // highlighted tab ahead of the map.
        try {
            BaiduNaviManagerFactory.getLightNaviManager().selectRoute(point);
        } catch (Throwable tr) {
            LogService.getInstance().errorWithTag(TAG, "confirmChangeRoute selectRoute error:" + Log.getStackTraceString(tr));
        }
    }

    /**
     * Chooses between switching at once and asking first. If the plan or its tab list is missing,
     * or has no entry for point, it switches directly. A toll route while highways are forbidden,
     * or a toll-free route while highways are required, opens the confirm popup. Any other route
     * is switched at once.
     */
    public final void selectRouteWithConfirm(final int point) {
        if (getActivity() == null) {
            return;
        }
        // This size check also guards isTollRoute and isTollFreeRoute, which index the tab list
        // without checking bounds.
        if (routePlanInfos == null || !ListUtil.isNotEmpty(routePlanInfos.getRouteTabInfos()) || routePlanInfos.getRouteTabInfos().size() < point + 1) {
            confirmChangeRoute(point);
            return;
        }
        String btn1 = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_left_btn);
        String btn2 = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_right_btn_second);
        String title;
        String content;
        // Toll route under a highway ban is checked first; a route can only match one branch since
        // its toll cannot be both above zero and zero.
        if (isTollRoute(point)) {
            title = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_title_no_highway);
            content = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_message_no_highway);
        } else if (isTollFreeRoute(point)) {
            title = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_title_highway);
            content = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_message_highway);
        } else {
            confirmChangeRoute(point);
            return;
        }
        // The dialog's confirm button applies the change; the other two buttons leave the current
        // route selected.
        showChangeRouteDialog(title, content, btn1, btn2, new CheckRouteConfirmListener() {
            @Override
            public void onConfirm() {
                confirmChangeRoute(point);
            }
        });
    }

    /**
     * The route currently selected on the light-navigation map, or -1.
     */
    public int getSelectedRouteIndex() {
        return BaiduNaviManagerFactory.getLightNaviManager().getSelectRouteIndex();
    }

    /**
     * Called for SDK route clicks and after every tab refresh. It first reports the route to
     * listeners, then highlights the matching tab and records the choice. For -1 or any index
     * above 2 no tab changes and nothing is tracked, but reportRouteChange still runs.
     */
    public void onRouteSelected(int point) {
        // 通知导航页 路线更改
        reportRouteChange(point);
        // Only 0, 1 and 2 map to tabs, matching the three tab layouts.
        switch (point) {
            case 0:
                routeTab0Layout.setSelected(true);
                routeTab1Layout.setSelected(false);
                routeTab2Layout.setSelected(false);
                trackRouteSelect(0);
                break;
            case 1:
                routeTab0Layout.setSelected(false);
                routeTab1Layout.setSelected(true);
                routeTab2Layout.setSelected(false);
                trackRouteSelect(1);
                break;
            case 2:
                routeTab0Layout.setSelected(false);
                routeTab1Layout.setSelected(false);
                routeTab2Layout.setSelected(true);
                trackRouteSelect(2);
                break;
        }
    }

    /**
     * Publishes the chosen route's length and pass time as JSON through NotifyCenter; it is
     * skipped while FastNaviUpdateUtils reports a short throttle and when no plan is loaded.
     */
    public final void reportRouteChange(int point) {
        try {
            // While throttled the whole notification is dropped, not delayed.
            if (FastNaviUpdateUtils.isShortThrottled()) {
                return;
            }
            if (routePlanInfos == null) {
                return;
            }

            // An index of -1 or one past the list end throws here; the catch below only logs it,
            // so no event is sent.
            BNRoutePlanItem bnAllRoutePlanInfo = routePlanInfos.getRouteTabInfos().get(point);
            if (bnAllRoutePlanInfo == null) {
                return;
            }

            // NaviInfo takes length and pass time in the SDK item's units; they are serialized
            // with Gson into the event payload.
            NaviInfo naviInfo = new NaviInfo(bnAllRoutePlanInfo.getLength(), bnAllRoutePlanInfo.getPassTime());
            String naviStr = new Gson().toJson(naviInfo);
            LogService.getInstance().infoWithTag(TAG, "routeChangeUpdateNotify naviStr:" + naviStr);
            NotifyCenter.n("notify_select_route_page_change_route_event", naviStr);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "routeChangeUpdateNotify error:" + Log.getStackTraceString(e));
        }

    }

    /**
     * Sends a readable route summary for the order, built with the same minute and kilometer
     * formatting as fillRouteTab; nothing is sent without an order id.
     */
    public final void trackRouteSelect(int point) {
        if (getActivity() != null && ((RouteResultToNaviActivity) getActivity()).getOrderId() != null) {
            List<BNRoutePlanItem> remainRouteInfo = BaiduNaviManagerFactory.getLightNaviManager().getRemainRouteInfo();
            // Skips indexes past the end of the remaining-route list; for example index 2 needs at
            // least three items.
            if (remainRouteInfo.size() >= point + 1) {
                BNRoutePlanItem routePlanItem = remainRouteInfo.get(point);
                String info = "路线：" + routePlanItem.getPusLabelName()
                        + " 时长："
                        + (int) routePlanItem.getPassTime() / 60 + "分钟"
                        + " 距离："
                        + (double) (Math.round(routePlanItem.getLength() / 100d)) / 10 + "公里";
                Map<String, String> extra = new HashMap<>();
                extra.put("routeInfo", info);
                ExpressContext.trackBlameEvent(2, "onSelectRoute", ((RouteResultToNaviActivity) getActivity()).getOrderId(), extra);
            }
        }
    }

    /**
     * Sets routePreference from the "baidu_car" value of the experiment returned through Apollo.n
     * for this key, when that toggle is non-null and its a() is true. A value that is not an
     * integer is logged and the previous preference stays.
     */
    public final void readPreferExperiment() {
        IToggle strategyIToggle = Apollo.n("open_navi_calculate_strategy");
        if (strategyIToggle != null && strategyIToggle.a()) {
            IExperiment experiment = strategyIToggle.c();
            if (experiment != null) {
                try {
                    // Integer.parseInt accepts only a plain decimal value; anything else throws
                    // NumberFormatException and is caught below.
                    routePreference = Integer.parseInt(experiment.b("baidu_car", ""));
                } catch (NumberFormatException e) {
                    LogService.getInstance().errorWithTag(TAG, "baidu_car parse error:" + Log.getStackTraceString(e));
                }
            }
            LogService.getInstance().infoWithTag(TAG, "==>>currentPrefer:" + routePreference);
        }

        // The highway ban wins over the experiment: the preference is forced to 4 whatever value
        // was read above.
        if (getActivity() != null && ((RouteResultToNaviActivity) getActivity()).isHighwayForbidden()) {
            routePreference = 4;// 强制设置为不走高速
            LogService.getInstance().infoWithTag(TAG, "==>>currentPrefer containHighWay:" + routePreference);
        }
    }

    /**
     * Asks the route-guide manager to recalculate with the current preference, then checks the
     * preference warning again.
     */
    public final void recalcRoute() {
        BaiduNaviManagerFactory.getRouteGuideManager().reCalcRouteWithPrefer(routePreference);
        showPreferTip();
    }

    /**
     * Shows a one-button notice when the chosen preference contradicts the host's highway rule:
     * highway first (512) while highways are forbidden, or no highways (4) while highways are
     * required. All other cases show nothing.
     */
    public final void showPreferTip() {
        if (getActivity() == null) {
            return;
        }
        String cancel = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.toast_acccount_i_know);
        String title;
        String message;
        // Only these two clashing pairs trigger the notice; for example 512 with highways merely
        // required shows nothing.
        if (((RouteResultToNaviActivity) getActivity()).isHighwayForbidden() && routePreference == 512) {
            // 高速优先
            title = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_title_no_highway);
            message = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_message_no_highway);
        } else if (((RouteResultToNaviActivity) getActivity()).isHighwayRequired() && routePreference == 4) {
            // 不走高速
            title = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_title_highway);
            message = getActivity().getResources().getString(com.didiglobal.express.driver.R.string.route_message_highway);
        } else {
            return;
        }
        DialogUtils.showSimpleDialog(getActivity(), title, message, cancel, null, false, false, new DialogUtils.AlertDialogBtnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * Shows the arrival toast only while attached; used by onArriveDest and by a failed startNavi
     * after arrival.
     */
    public final void showArrivedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ToastUtils.show(activity, "您已到达目的地");
    }

    /**
     * First step of the external-navigation chain: background location is needed from Android 10
     * on, then overlay permission, then the app chooser. Each step continues only once its check
     * passes.
     */
    public final void startOtherNavi() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TraceHelper.trackOmegaEvent(new Event("freight_navigation_bar_notice_ck"));

        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (API level 29), so older systems
        // go straight to the overlay check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            checkFloatingPermission();
            return;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                "android.permission.ACCESS_BACKGROUND_LOCATION");
        // With the permission already granted the chain moves on to the overlay check; otherwise
        // the driver is asked for it first.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            //已有后台定位权限,不需要申请,直接走原来的逻辑
            checkFloatingPermission();
        } else {
            requestBackgroundLocation(false);
        }
    }

    /**
     * Explains the need for background location and offers either the system permission request
     * (code 1000) or the app settings (code 1001). requestAgain is true when called after a
     * denial; in that case, if the system still allows a rationale, no dialog is shown.
     */
    public final void requestBackgroundLocation(boolean requestAgain) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean shouldShowRequestPermissionRationale = ActivityCompat
                .shouldShowRequestPermissionRationale(activity,
                        backgroundLocationPermission);
        // After a denial with a rationale still available the chain stops silently instead of
        // asking again straight away.
        if (shouldShowRequestPermissionRationale && requestAgain) {
            return;
        }
        TraceHelper.trackOmegaEvent(new Event("freight_no_bg_loction_sw"));

        String title, content, btnText;
        // When no rationale can be shown the dialog changes to a settings prompt, and its button
        // opens the permission settings rather than the system request.
        title = shouldShowRequestPermissionRationale ? "请打开后台定位权限" : "打开后台定位权限失败";
        content = "我们需要获取您的后台定位权限，请将app定位权限设置为始终允许或一律允许";
        btnText = shouldShowRequestPermissionRationale ? "同意" : "去设置";
        String cancelBtnText = shouldShowRequestPermissionRationale ? "不同意" : "取消";
        DialogUtils.showSimpleDialog(activity, title, content, btnText,
                cancelBtnText, true,
                true,
                new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Code 1000 is the one onRequestPermissionsResult waits for; a return from
                        // settings with code 1001 is not handled in this fragment.
                        if (shouldShowRequestPermissionRationale) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{backgroundLocationPermission},
                                    1000);
                        } else {
                            PermissionUtils
                                    .openPermissionSettings(activity,
                                            1001);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }


    /**
     * Continues the external-navigation chain after the background-location request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000, sent from requestBackgroundLocation, is handled here.
        if (requestCode != 1000) {
            return;
        }
        // An empty result, as when the request is interrupted, leaves the chain where it is; a
        // grant moves on to the overlay check and a denial re-enters requestBackgroundLocation
        // with requestAgain true.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkFloatingPermission();
            } else {
                //没有后台定位权限,申请权限
                requestBackgroundLocation(true);
            }
        }
    }

    /**
     * Second step of the chain: with overlay permission the app chooser opens, otherwise the
     * overlay permission dialog is shown and its exposure is tracked.
     */
    public final void checkFloatingPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The overlay is needed because openExternalNavi starts the floating button service before
        // leaving the app.
        if (PermissionUtils.canDrawOverlays(activity)) {
            showOutsideNaviDialog();
        } else {
            showFloatingPermissionDialog(activity);
            TraceHelper.trackOmegaEvent(new Event("freight_no_float_window_sw"));
        }
    }

    /**
     * Bottom sheet listing the external navigation apps the phone offers. It is shown on
     * DriverApplication's current activity, not on this fragment's, and does nothing when there is
     * none.
     */
    public final void showOutsideNaviDialog() {
        // This activity is also the context passed on to openExternalNavi for building the trip
        // and launching the app.
        Activity activity = DriverApplication.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_outside_navi, null);
        TextView gaodeTextView = dialogView.findViewById(R.id.tv_gaode);
        TextView baiduTextView = dialogView.findViewById(R.id.tv_baidu);
        TextView cancelTextView = dialogView.findViewById(R.id.tv_nav_cancel);
        // Each option appears only when its key is in this map; the cancel row only closes the
        // sheet.
        Map<String, NavigationModel> validNaviModels = PhoneNaviHelper.INSTANCE.getAvailableNavigations();

        bindOutsideNaviItem(activity, bottomSheetDialog, gaodeTextView, validNaviModels, "gaode");
        bindOutsideNaviItem(activity, bottomSheetDialog, baiduTextView, validNaviModels, "baidu");
        cancelTextView.setOnClickListener(v -> {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    /**
     * Shows textView only when models has the key name; a tap launches that model, closes the
     * sheet and records name as the map key. A missing model at tap time does nothing.
     */
    public final void bindOutsideNaviItem(Activity activity, BottomSheetDialog bottomSheetDialog, TextView textView, Map<String, NavigationModel> models, String name) {
        // Absent keys hide the row, so an app missing from the phone is never offered.
        if (models.containsKey(name)) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(v -> {
                NavigationModel model = models.get(name);
                if (model != null) {
                    openExternalNavi(activity, model);
                    bottomSheetDialog.dismiss();
                    Event event = new Event("freight_external_navigation_ck");
                    event.putAttr("mapkey", name);
                    TraceHelper.trackOmegaEvent(event);
                }
            });
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the trip from the current position to the stored end node, starts the floating button
     * service, and then either shows the note dialog or launches the external app at once,
     * depending on outNaviNoteInfo.
     */
    public final void openExternalNavi(Activity activity, NavigationModel model) {
        BNRoutePlanNode endNode = BaiduNaviFactory.getInstance().loadEndNode(activity);
        // The start point is taken as a GCJ coordinate from HMXLocation; a null location leaves
        // the start fields of the bean unset.
        GDLatLng gcjLatLng = new HMXLocation(activity).getGcjLocation();

        OutNaviBean outNaviBean = new OutNaviBean();
        // Start and end are filled independently, so a missing end node still yields a bean with
        // only the start set, and the reverse.
        if (gcjLatLng != null) {
            outNaviBean.setFromLat(gcjLatLng.lat);
            outNaviBean.setFromLng(gcjLatLng.lng);
            outNaviBean.setFromName("当前位置");
        }
        if (endNode != null) {
            outNaviBean.setToLat(endNode.getLatitude());
            outNaviBean.setToLng(endNode.getLongitude());
            outNaviBean.setToName(endNode.getName());
        }
        // The floating button is started before leaving the app, which is why
        // checkFloatingPermission required the overlay permission first.
        startFloatingButtonService(activity);

        String parameter = new Gson().toJson(outNaviBean);
        LogService.getInstance().infoWithTag(TAG, "param: " + parameter);
        // enableDialog comes from the experiment read in shouldShowOutNaviEntry; when false the
        // external app is launched without a note.
        if (outNaviNoteInfo.isEnableDialog()) {
            showExternalNaviDialog(activity, model, parameter);
        } else {
            model.navigate(activity, parameter);
        }
    }

    /**
     * Note dialog before external navigation, with texts from outNaviNoteInfo: its confirm button
     * launches the chosen app and tracks the external use.
     */
    public final void showExternalNaviDialog(Activity activity, NavigationModel model, String parameter) {
        DialogUtils.showCustomDialog(activity, outNaviNoteInfo.getTitle(), outNaviNoteInfo.getContent(),
                outNaviNoteInfo.getSysNaviText(), outNaviNoteInfo.getAppNaviText(),
                new DialogUtils.AlertDialogBtnClickListener() {
                    // The other button falls back to in-app navigation with source 0, running
                    // startNavi's full path including its check-route handling.
                    @Override
                    public void onCancel() {
                        // 系统导航
                        startNavi(0);
                    }

                    @Override
                    public void onConfirm() {
                        model.navigate(activity, parameter);
                        TraceHelper.trackOmegaEvent(new Event("freight_use_external_navigation_ck"));
                    }
                }, null);
    }

    /**
     * Asks for the overlay permission; agreeing hands over to ExpressContext to open the
     * permission screen, and declining ends the chain.
     */
    public void showFloatingPermissionDialog(Activity activity) {
        DialogUtils.showSimpleDialog(activity,
                activity.getString(com.didiglobal.express.driver.R.string.string_open_float),
                activity.getString(com.didiglobal.express.driver.R.string.string_suggest_open_float),
                activity.getString(com.didiglobal.express.driver.R.string.agree),
                activity.getString(com.didiglobal.express.driver.R.string.disagree),
                true, true,
                new DialogUtils.AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                        ExpressContext.startFloatingPremission(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Starts the floating button shown over other apps during external navigation; it is called
     * only from openExternalNavi.
     */
    public final void startFloatingButtonService(Activity activity) {
        LogService.getInstance().infoWithTag(TAG, "start FloatingButtonService");
        FloatingButtonService.startFloatingService(activity);
    }

    /**
     * Decides whether the external-navigation entry is shown. When the toggle returned through
     * Apollo.n for this key is non-null and its a() is true, it copies the dialog texts and the
     * enableDialog flag from the experiment into outNaviNoteInfo, each falling back to its current
     * value. It returns true only if the phone also offers at least one navigation app, and false
     * in every other case.
     */
    public final boolean shouldShowOutNaviEntry() {
        IToggle toggle = Apollo.n("freight_driver_show_app_navi");
        if (toggle != null && toggle.a()) {
            IExperiment experiment = toggle.c();
            if (experiment != null) {
                // These values are the ones showExternalNaviDialog displays, so they are refreshed
                // on each resume before the entry can be tapped.
                outNaviNoteInfo.setTitle(experiment.g("title", outNaviNoteInfo.getTitle()));
                outNaviNoteInfo.setContent(experiment.g("content", outNaviNoteInfo.getContent()));
                outNaviNoteInfo.setAppNaviText(experiment.g("appNaviText", outNaviNoteInfo.getAppNaviText()));
                outNaviNoteInfo.setSysNaviText(experiment.g("sysNaviText", outNaviNoteInfo.getSysNaviText()));
                outNaviNoteInfo.setEnableDialog(experiment.j("enableDialog", outNaviNoteInfo.getEnableDialog()));
            }
            Map<String, NavigationModel> validNaviModels = PhoneNaviHelper.INSTANCE.getAvailableNavigations();
            // Even with the toggle on, the entry stays hidden when no supported navigation app is
            // available.
            return !validNaviModels.isEmpty();
        }
        return false;
    }
}
